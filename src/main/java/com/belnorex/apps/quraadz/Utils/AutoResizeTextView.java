package com.belnorex.apps.quraadz.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A text view that shrinks its text until it fits its bounds. The text size given in the layout is
 * the largest size used; the view needs a bounded width (not wrap_content) to shrink.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final int MIN_TEXT_SIZE_SP = 8;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int max = Math.round(getTextSize());
        int min = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                MIN_TEXT_SIZE_SP, context.getResources().getDisplayMetrics()));
        if (max > min) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, min, max, 1, TypedValue.COMPLEX_UNIT_PX);
        }
    }
}
