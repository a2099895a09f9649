// Stand-in for AdvanceDrawerLayout (com.infideap.drawerbehavior, not served): a DrawerLayout that scales, rounds and lifts its content while a drawer slides.
package com.infideap.drawerbehavior;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class AdvanceDrawerLayout extends DrawerLayout {

    /** Per drawer gravity as the caller gave it: {scale, radius dp, elevation dp}. */
    private final SparseArray<float[]> settings = new SparseArray<>();
    private float contentRadius;
    private final ViewOutlineProvider roundedOutline = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), contentRadius);
        }
    };

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                applyToContent(drawerView, slideOffset);
            }
        });
    }

    /** setViewScale(gravity, scale): the content's scale when the drawer is fully open. */
    public void c(int gravity, float scale) {
        setting(gravity)[0] = scale;
    }

    /** setRadius(gravity, radius): the content's corner radius when the drawer is fully open. */
    public void a(int gravity, float radius) {
        setting(gravity)[1] = radius;
    }

    /** setViewElevation(gravity, elevation): the content's elevation when the drawer is fully open. */
    public void b(int gravity, float elevation) {
        setting(gravity)[2] = elevation;
    }

    private float[] setting(int gravity) {
        float[] setting = settings.get(gravity);
        if (setting == null) {
            setting = new float[]{1f, 0f, 0f};
            settings.put(gravity, setting);
        }
        return setting;
    }

    private void applyToContent(View drawerView, float offset) {
        int direction = ViewCompat.getLayoutDirection(this);
        int drawerGravity = GravityCompat.getAbsoluteGravity(((LayoutParams) drawerView.getLayoutParams()).gravity, direction)
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        float[] setting = null;
        for (int i = 0; i < settings.size(); i++) {
            if (GravityCompat.getAbsoluteGravity(settings.keyAt(i), direction) == drawerGravity) {
                setting = settings.valueAt(i);
            }
        }
        if (setting == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float scale = 1f - (1f - setting[0]) * offset;
        contentRadius = setting[1] * density * offset;
        float shift = drawerView.getWidth() * offset * (drawerGravity == Gravity.LEFT ? 1 : -1);
        for (int i = 0; i < getChildCount(); i++) {
            View content = getChildAt(i);
            if (((LayoutParams) content.getLayoutParams()).gravity != Gravity.NO_GRAVITY) {
                continue;
            }
            content.setScaleX(scale);
            content.setScaleY(scale);
            content.setTranslationX(shift);
            content.setElevation(setting[2] * density * offset);
            content.setOutlineProvider(roundedOutline);
            content.setClipToOutline(contentRadius > 0);
            content.invalidateOutline();
        }
    }
}
