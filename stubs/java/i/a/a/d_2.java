// Stand-in for Toasty (es.dmoral.toasty.Toasty, not served): coloured toasts, a = error, b = success.
package i.a.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class d_2 {

    private static final int ERROR_COLOR = 0xFFC62828;
    private static final int SUCCESS_COLOR = 0xFF2E7D32;

    /** error(context, message) */
    public static Toast a(Context context, CharSequence message) {
        return a(context, message, Toast.LENGTH_SHORT);
    }

    /** error(context, message, duration); any duration other than LENGTH_SHORT shows long. */
    public static Toast a(Context context, CharSequence message, int duration) {
        return make(context, message, duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG, ERROR_COLOR);
    }

    /** success(context, message) */
    public static Toast b(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT, SUCCESS_COLOR);
    }

    /**
     * Builds a plain coloured box with no icon, whereas Toasty's error and success toasts show an
     * icon by default.
     */
    private static Toast make(Context context, CharSequence message, int duration, int color) {
        Toast toast = Toast.makeText(context, message, duration);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(24 * density);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setBackground(background);
        int padding = (int) (12 * density);
        text.setPadding(2 * padding, padding, 2 * padding, padding);
        toast.setView(text);
        return toast;
    }
}
