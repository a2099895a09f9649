// Stand-in for SpinnerDatePicker's DatePickerDialog (com.tsongkha.spinnerdatepicker, not served): a platform dialog around the spinner DatePicker.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

public class a extends AlertDialog {

    /** OnDateSetListener: a = onDateSet, monthOfYear zero-based. */
    public interface a_2 {
        void a(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    a(Context context, final a_2 callback, int spinnerTheme, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        final DatePicker picker = new DatePicker(spinnerTheme != 0 ? new ContextThemeWrapper(context, spinnerTheme) : context);
        picker.updateDate(year, monthOfYear, dayOfMonth);
        // No title is set here, while the library's dialog by default shows the picked date as its
        // title and updates it as the spinners turn.
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            picker.clearFocus();
            if (callback != null) {
                callback.a(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }
}
