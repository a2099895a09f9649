package com.belnorex.apps.quraadz.Utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * Draws and measures the spanned text in the given typeface at the given size in pixels (the drawer
 * menu titles in the Hacen font).
 */
public class TypefaceSpan extends android.text.style.TypefaceSpan {

    private final Typeface typeface;
    private final float size;

    public TypefaceSpan(String family, Typeface typeface, float size) {
        super(family);
        this.typeface = typeface;
        this.size = size;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
        paint.setTextSize(size);
    }
}
