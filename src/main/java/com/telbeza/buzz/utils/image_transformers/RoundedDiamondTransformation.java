package com.telbeza.buzz.utils.image_transformers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Transformation;
import com.telbeza.buzz.App;

/**
 * Cuts a centred diamond (a square turned 45 degrees, its corners rounded with the given radius
 * in pixels) out of the image, on a transparent square as wide as the image's shorter side. A
 * tint colour resource other than -1 is painted over the diamond, e.g. a translucent black to
 * darken it.
 */
public class RoundedDiamondTransformation implements Transformation {

    private final float mRadius;
    private final int mTintColorRes;

    public RoundedDiamondTransformation(float radius, int tintColorRes) {
        mRadius = radius;
        mTintColorRes = tintColorRes;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Path diamond = diamondPath(size);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(CropCircleTransformation.centredShader(source, size));
        canvas.drawPath(diamond, paint);
        if (mTintColorRes != -1) {
            Paint tint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tint.setColor(ContextCompat.getColor(App.getInstance(), mTintColorRes));
            canvas.drawPath(diamond, tint);
        }
        source.recycle();
        return output;
    }

    /**
     * The largest diamond inside a size x size square: a rounded square of side size / sqrt(2)
     * turned 45 degrees about the centre.
     */
    private Path diamondPath(int size) {
        float side = (float) (size / Math.sqrt(2));
        float inset = (size - side) / 2f;
        Path path = new Path();
        path.addRoundRect(new RectF(inset, inset, inset + side, inset + side), mRadius, mRadius,
                Path.Direction.CW);
        Matrix matrix = new Matrix();
        matrix.setRotate(45, size / 2f, size / 2f);
        path.transform(matrix);
        return path;
    }

    @Override
    public String key() {
        return "RoundedDiamondTransformation(radius=" + mRadius + ", tint=" + mTintColorRes + ")";
    }
}
