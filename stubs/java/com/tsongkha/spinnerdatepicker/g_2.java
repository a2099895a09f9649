// Stand-in for SpinnerDatePickerDialogBuilder (com.tsongkha.spinnerdatepicker, not served): builds the spinner date dialog.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

import java.util.Calendar;

public class g_2 {

    private Context context;
    private a.a_2 callback;
    private int spinnerTheme;
    /**
     * Without a call to the three-int a, the dialog opens on the current date here; the library's
     * builder starts from a fixed default date instead.
     */
    private final Calendar defaultDate = Calendar.getInstance();

    /** context */
    public g_2 a(Context context) {
        this.context = context;
        return this;
    }

    /** callback */
    public g_2 a(a.a_2 callback) {
        this.callback = callback;
        return this;
    }

    /** spinnerTheme */
    public g_2 a(int spinnerTheme) {
        this.spinnerTheme = spinnerTheme;
        return this;
    }

    /** defaultDate, monthOfYear zero-based */
    public g_2 a(int year, int monthOfYear, int dayOfMonth) {
        defaultDate.set(year, monthOfYear, dayOfMonth);
        return this;
    }

    /** build */
    public a a() {
        return new a(context, callback, spinnerTheme, defaultDate.get(Calendar.YEAR),
                defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH));
    }
}
