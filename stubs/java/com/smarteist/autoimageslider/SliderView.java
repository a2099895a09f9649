// Stand-in for the image slider's SliderView (com.smarteist.autoimageslider, not served): a ViewPager with dot indicators that cycles on its own.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.smarteist.autoimageslider.IndicatorView.draw.data.RtlMode;

public class SliderView extends FrameLayout {

    private static final int CYCLE_RIGHT = 0;
    private static final int CYCLE_LEFT = 1;

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IndicatorAnimationType indicatorAnimation;
    private int autoCycleDirection = CYCLE_RIGHT;
    private int selectedColor = 0xFFFFFFFF;
    private int unselectedColor = 0x88FFFFFF;
    private int scrollTimeInSec = 2;
    private boolean cycling;
    private boolean forward = true;
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            step();
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        int margin = dp(8);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.setMargins(margin, margin, margin, margin);
        addView(indicator, params);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public void setSliderAdapter(g_2<?> adapter) {
        pager.setAdapter(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateIndicator();
            }
        });
        updateIndicator();
    }

    /**
     * The animation type is only stored and never read, so the dots change color at once; the
     * library's indicator animates the move between dots by this type.
     */
    public void setIndicatorAnimation(IndicatorAnimationType animation) {
        indicatorAnimation = animation;
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        pager.setPageTransformer(false, animation);
    }

    /** 0 cycles to the right, 1 to the left, 2 back and forth. */
    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        updateIndicator();
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        updateIndicator();
    }

    public void setIndicatorRtlMode(RtlMode mode) {
        indicator.setLayoutDirection(mode == RtlMode.On ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    /** startAutoCycle */
    public void a() {
        cycling = true;
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            a();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private void step() {
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (count < 2) {
            return;
        }
        int current = pager.getCurrentItem();
        int next;
        if (autoCycleDirection == CYCLE_RIGHT) {
            next = (current + 1) % count;
        } else if (autoCycleDirection == CYCLE_LEFT) {
            next = (current - 1 + count) % count;
        } else {
            if (current == count - 1) {
                forward = false;
            } else if (current == 0) {
                forward = true;
            }
            next = current + (forward ? 1 : -1);
        }
        pager.setCurrentItem(next, true);
    }

    private void updateIndicator() {
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        while (indicator.getChildCount() > count) {
            indicator.removeViewAt(indicator.getChildCount() - 1);
        }
        while (indicator.getChildCount() < count) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.setMargins(dp(3), 0, dp(3), 0);
            indicator.addView(dot, params);
        }
        for (int i = 0; i < count; i++) {
            ((GradientDrawable) indicator.getChildAt(i).getBackground())
                    .setColor(i == pager.getCurrentItem() ? selectedColor : unselectedColor);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
