package com.telbeza.buzz.utils.image_transformers;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to a centred circle on a transparent square as wide as its shorter side.
 */
public class CropCircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(centredShader(source, size));
        float radius = size / 2f;
        new Canvas(output).drawCircle(radius, radius, radius, paint);
        source.recycle();
        return output;
    }

    /**
     * A shader that paints the source with its centre on the centre of a size x size square.
     */
    static BitmapShader centredShader(Bitmap source, int size) {
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate((size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);
        return shader;
    }

    @Override
    public String key() {
        return "CropCircleTransformation()";
    }
}
