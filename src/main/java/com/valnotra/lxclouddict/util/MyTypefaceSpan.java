/*
 * Drawing and measuring both set the stored Typeface on the paint, so text is measured with the
 * same font it is drawn in; these overrides never use the family name passed to the superclass.
 */
package com.valnotra.lxclouddict.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * TypefaceSpan that draws with the given Typeface instead of a family name.
 */
public class MyTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public MyTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        apply(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
    }
}
