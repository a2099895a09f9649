// Stand-in for SpinnerDatePicker's DatePicker view (com.tsongkha.spinnerdatepicker, not served): the platform DatePicker in spinner mode.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

public class DatePicker extends android.widget.DatePicker {

    DatePicker(Context context) {
        // Widget.DatePicker is the platform's spinner-mode style without a calendar.
        super(context, null, 0, android.R.style.Widget_DatePicker);
    }
}
