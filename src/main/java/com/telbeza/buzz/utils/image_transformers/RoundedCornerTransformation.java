/*
 * A Picasso transformation that paints the source through a clamped BitmapShader into a rounded
 * rectangle of the same size. The cut-off corners are left transparent, and the source is
 * recycled.
 */
package com.telbeza.buzz.utils.image_transformers;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the image's corners with the given radius in pixels; the size stays the same.
 */
public class RoundedCornerTransformation implements Transformation {

    /**
     * The radius in pixels is used for both the horizontal and vertical curve of each corner.
     */
    private final float mRadius;

    public RoundedCornerTransformation(float radius) {
        mRadius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The output is the same size as the source, so the shader needs no matrix and maps pixels
        // one to one.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, paint);
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // The radius is part of the key, so each radius is cached apart.
        return "RoundedCornerTransformation(radius=" + mRadius + ")";
    }
}
