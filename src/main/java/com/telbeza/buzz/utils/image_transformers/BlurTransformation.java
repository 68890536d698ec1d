/*
 * A Picasso transformation that replaces each loaded bitmap with a blurred copy from BlurUtils at
 * a fixed radius, then recycles the input.
 */
package com.telbeza.buzz.utils.image_transformers;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;
import com.telbeza.buzz.utils.BlurUtils;

/**
 * Blurs the image with BlurUtils, e.g. for video thumbnails behind a play icon.
 */
public class BlurTransformation implements Transformation {

    private static final float RADIUS = 15f;

    private final Context mContext;

    public BlurTransformation(Context context) {
        // The application context keeps no Activity alive.
        mContext = context.getApplicationContext();
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = new BlurUtils().blur(mContext, source, RADIUS);
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // The radius is part of the key, so Picasso caches these results apart from other
        // transformations.
        return "BlurTransformation(radius=" + RADIUS + ")";
    }
}
