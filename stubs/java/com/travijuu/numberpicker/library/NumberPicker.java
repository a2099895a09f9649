// Stand-in for travijuu NumberPicker (com.travijuu.numberpicker, not served): a − value + control that keeps an int within min and max.
package com.travijuu.numberpicker.library;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.travijuu.numberpicker.library.a.a;
import com.travijuu.numberpicker.library.b.b;

/**
 * Optional XML attributes min, max and value (integers, app namespace); the defaults are 0, no
 * maximum and 1. The − and + buttons and a typed value (ended with the keyboard's done action)
 * report to the listener; setValue does not.
 */
public class NumberPicker extends LinearLayout {

    private final int min;
    private final int max;
    private int value;
    private final Button decrementButton;
    private final Button incrementButton;
    private final EditText display;
    private b listener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        min = intAttribute(attrs, "min", 0);
        max = intAttribute(attrs, "max", Integer.MAX_VALUE);
        value = clamp(intAttribute(attrs, "value", 1));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        decrementButton = new Button(context);
        decrementButton.setText("−");
        display = new EditText(context);
        display.setInputType(InputType.TYPE_CLASS_NUMBER);
        display.setImeOptions(EditorInfo.IME_ACTION_DONE);
        display.setGravity(Gravity.CENTER);
        display.setMinEms(2);
        incrementButton = new Button(context);
        incrementButton.setText("+");
        addView(decrementButton);
        addView(display);
        addView(incrementButton);
        showValue();
        decrementButton.setOnClickListener(v -> change(value - 1, a.DECREMENT));
        incrementButton.setOnClickListener(v -> change(value + 1, a.INCREMENT));
        display.setOnEditorActionListener((v, actionId, event) -> {
            try {
                change(Integer.parseInt(display.getText().toString().trim()), a.MANUAL);
            } catch (NumberFormatException e) {
                showValue();
            }
            return false;
        });
    }

    public void setValueChangedListener(b listener) {
        this.listener = listener;
    }

    public void setValue(int value) {
        // An out-of-range value is pulled to the nearer bound here; the library's picker instead
        // keeps the old value and reports the attempt to its limit-exceeded listener.
        this.value = clamp(value);
        showValue();
    }

    public int getValue() {
        return value;
    }

    /** setActionEnabled(action, enabled) */
    public void a(a action, boolean enabled) {
        switch (action) {
            case DECREMENT:
                decrementButton.setEnabled(enabled);
                break;
            case INCREMENT:
                incrementButton.setEnabled(enabled);
                break;
            case MANUAL:
                display.setEnabled(enabled);
                break;
        }
    }

    private void change(int newValue, a action) {
        int old = value;
        setValue(newValue);
        if (value != old && listener != null) {
            listener.a(value, action);
        }
    }

    private void showValue() {
        display.setText(String.valueOf(value));
    }

    private int clamp(int v) {
        return Math.max(min, Math.min(max, v));
    }

    private static int intAttribute(AttributeSet attrs, String name, int fallback) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    return attrs.getAttributeIntValue(i, fallback);
                }
            }
        }
        return fallback;
    }
}
