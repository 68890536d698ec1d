/*
 * A Picasso transformation that draws the mask drawable, stretched to the source's size, onto a
 * new bitmap. It then draws the source over the mask so only the masked pixels remain, and
 * recycles the source. If the mask drawable cannot be loaded, the source is returned unchanged.
 */
package com.telbeza.buzz.utils.image_transformers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Transformation;

/**
 * Keeps the image only where the mask drawable is opaque, e.g. a hexagon. The mask is stretched
 * over the whole image.
 */
public class MaskTransformation implements Transformation {

    private final Context mContext;
    @DrawableRes
    private final int mMaskId;

    public MaskTransformation(Context context, @DrawableRes int maskId) {
        // The application context keeps no Activity alive.
        mContext = context.getApplicationContext();
        mMaskId = maskId;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Drawable mask = ContextCompat.getDrawable(mContext, mMaskId);
        if (mask == null) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // ARGB_8888 keeps an alpha channel, so pixels outside the mask stay transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        mask.setBounds(0, 0, width, height);
        // The mask has to be drawn first, because SRC_IN takes its alpha from what is already on
        // the canvas.
        mask.draw(canvas);
        // SRC_IN keeps the source's pixels with the mask's alpha.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // Each mask id gets its own key, so images cut by different masks are cached apart.
        return "MaskTransformation(maskId=" + mMaskId + ")";
    }
}
