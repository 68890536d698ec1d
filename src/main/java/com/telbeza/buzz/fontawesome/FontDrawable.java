package com.telbeza.buzz.fontawesome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.telbeza.buzz.R;

/**
 * Draws a Font Awesome icon (its text, usually one glyph) centred in its bounds, e.g. as a menu
 * icon. The glyph is as tall as the shorter side of the bounds; the text size sets the intrinsic
 * size. The app ships the Pro light and the brands fonts: brand icons use the brands font and all
 * others the light one, drawn bold for solid icons. Glyphs a font lacks come from the system's
 * fallback fonts.
 */
public class FontDrawable extends Drawable {

    private static final float DEFAULT_TEXT_SIZE_SP = 24f;

    private final Context mContext;
    private final String mIconText;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSizePx;

    public FontDrawable(Context context, @StringRes int iconRes, boolean isSolid, boolean isBrand,
            boolean isRegular) {
        this(context, context.getString(iconRes), isSolid, isBrand, isRegular);
    }

    /**
     * @param isSolid   a solid icon: drawn bold, as the app has no solid font
     * @param isBrand   a brand logo, drawn with the brands font
     * @param isRegular a regular-weight icon: drawn with the light font, the app has no regular one
     */
    public FontDrawable(Context context, String iconText, boolean isSolid, boolean isBrand,
            boolean isRegular) {
        mContext = context;
        mIconText = iconText == null ? "" : iconText;
        mPaint.setTypeface(loadTypeface(context, isBrand
                ? R.font.font_awesome_5_pro_brands_regular_400
                : R.font.font_awesome_5_pro_light_300));
        mPaint.setFakeBoldText(isSolid && !isBrand);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.BLACK);
        setTextSize(DEFAULT_TEXT_SIZE_SP);
    }

    private static Typeface loadTypeface(Context context, int fontRes) {
        try {
            Typeface font = ResourcesCompat.getFont(context, fontRes);
            if (font != null) {
                return Typeface.create(font, Typeface.NORMAL);
            }
        } catch (RuntimeException ignored) {
            // A font that can't be loaded leaves the default typeface.
        }
        return Typeface.DEFAULT;
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    /**
     * The icon size in sp, as TextView.setTextSize takes it; it sets the intrinsic width and
     * height.
     */
    public void setTextSize(float sizeSp) {
        mSizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                mContext.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return mSizePx;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSizePx;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int size = Math.min(bounds.width(), bounds.height());
        if (size <= 0) {
            return;
        }
        mPaint.setTextSize(size);
        // The baseline sits below the centre by half the glyph's height.
        float baseline = bounds.exactCenterY() - (mPaint.descent() + mPaint.ascent()) / 2f;
        canvas.drawText(mIconText, bounds.exactCenterX(), baseline, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
