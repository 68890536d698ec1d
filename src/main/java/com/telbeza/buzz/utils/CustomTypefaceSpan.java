package com.telbeza.buzz.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * The Class CustomTypefaceSpan.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    
    /** The m family. */
    private final String mFamily;
    
    /** The m type face. */
    private final Typeface mTypeface;

    /**
     * Instantiates a new custom typeface span.
     *
     * @param family the family
     */
    public CustomTypefaceSpan(String family) {
        this(family, null);
    }

    /**
     * Instantiates a new custom typeface span.
     *
     * @param typeFace the type face
     */
    public CustomTypefaceSpan(Typeface typeFace) {
        this(null, typeFace);
    }

    /**
     * Instantiates a new custom typeface span.
     *
     * @param family   the family
     * @param type the type
     */
    public CustomTypefaceSpan(String family, Typeface type) {
        mFamily = family;
        mTypeface = type;
    }

    /**
     * Gets the family.
     *
     * @return the family
     */
    public String getFamily() {
        return this.mFamily;
    }

    /**
     * Gets the typeface.
     *
     * @return the typeface
     */
    public Typeface getTypeface() {
        return this.mTypeface;
    }

    /* (non-Javadoc)
     * @see android.text.style.MetricAffectingSpan#updateMeasureState(android.text.TextPaint)
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring and drawing apply the same typeface, so the measured width matches the
        // rendered text.
        updateTypeface(paint);
    }

    /* (non-Javadoc)
     * @see android.text.style.CharacterStyle#updateDrawState(android.text.TextPaint)
     */
    @Override
    public void updateDrawState(TextPaint paint) {
        updateTypeface(paint);
    }

    /**
     * Update the custom typeface.
     *
     * @param paint the paint
     */
    private void updateTypeface(Paint paint) {
        // An explicit typeface takes precedence over a family name. With neither set, the paint is
        // left unchanged.
        if (mTypeface != null) {
            applyCustomTypeFace(paint, mTypeface);
        } else if (mFamily != null) {
            applyFontFamily(paint, mFamily);
        }
    }

    /**
     * Apply font family.
     *
     * @param paint  the paint
     * @param family the family
     */
    private void applyFontFamily(Paint paint, String family) {
        int style;

        Typeface typeface = paint.getTypeface();
        if (typeface == null) {
            // A paint without a typeface is treated as normal style (0).
            style = 0;
        } else {
            style = typeface.getStyle();
        }

        Typeface newTypeface = Typeface.create(family, style);
        // Style bits the paint asks for that the new face lacks. Example: paint bold-italic (3),
        // new face bold (1), fake = 2, so italic is simulated.
        int fake = style & ~newTypeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            // A negative skew slants glyphs to the right to imitate italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(newTypeface);
    }

    /**
     * Apply custom type face.
     *
     * @param paint the paint
     * @param tf    the tf
     */
    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        int style;
        Typeface typeface = paint.getTypeface();
        if (typeface == null) {
            style = 0;
        } else {
            style = typeface.getStyle();
        }
        int fake = style & ~tf.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
