/*
 * Applies a supplied Typeface object to spanned text, both when drawing and when measuring, so the
 * measured widths match the rendered glyphs. The family string is passed only to the TypefaceSpan
 * superclass.
 */
package com.beldanex.league.utils;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

@SuppressLint("ParcelCreator")
public class CustomTypefaceSpan extends TypefaceSpan {
    public final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint, this.typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, this.typeface);
    }

    // Fakes bold/italic for styles the previous typeface had but the new one lacks
    public static void applyTypeface(Paint paint, Typeface typeface) {
        int oldStyle;
        int fake = 0;
        if (paint.getTypeface() == null) {
            // With no current typeface, the old style counts as normal (0), so nothing is faked.
            oldStyle = 0;
        } else {
            oldStyle = paint.getTypeface().getStyle();
        }
        // x ^ -1 equals ~x, so fake holds the old styles the new typeface lacks. Example: old
        // BOLD_ITALIC (3) and new ITALIC (2) give ~2 & 3 = 1, so only bold is faked.
        fake = (typeface.getStyle() ^ (-1)) & oldStyle;
        if ((fake & 1) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & 2) != 0) {
            // A negative horizontal skew slants the glyphs to imitate italic.
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
