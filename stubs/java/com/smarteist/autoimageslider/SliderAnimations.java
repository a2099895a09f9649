// Stand-in for the image slider's SliderAnimations (com.smarteist.autoimageslider, not served): page transformers for the ViewPager.
package com.smarteist.autoimageslider;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public enum SliderAnimations implements ViewPager.PageTransformer {
    /** The page turns about its horizontal axis. */
    VERTICALFLIPTRANSFORMATION {
        @Override
        public void transformPage(View page, float position) {
            page.setTranslationX(-position * page.getWidth());
            page.setCameraDistance(12000 * page.getResources().getDisplayMetrics().density);
            page.setVisibility(Math.abs(position) < 0.5f ? View.VISIBLE : View.INVISIBLE);
            page.setRotationX(position * 180f);
        }
    }
}
