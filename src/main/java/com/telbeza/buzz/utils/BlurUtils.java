package com.telbeza.buzz.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps in plain Java with three box-blur passes each way, which come close to a Gaussian
 * blur.
 */
public class BlurUtils {

    /**
     * The largest radius used; larger ones are clamped to it.
     */
    private static final int MAX_RADIUS = 25;
    private static final int PASSES = 3;

    /**
     * Returns a blurred copy of the image; the image itself is left as it is. The radius is in
     * pixels, rounded and clamped to 1..25.
     */
    public Bitmap blur(Context context, Bitmap image, float radius) {
        Bitmap output = image.copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, Math.min(MAX_RADIUS, Math.round(radius)));
        int width = output.getWidth();
        int height = output.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        output.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < PASSES; i++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /**
     * Averages each pixel with the r pixels on either side along rows (horizontal) or columns,
     * repeating the edge pixels beyond the border. Each channel, alpha included, is averaged.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int a = 0, red = 0, g = 0, b = 0;
            for (int k = -r; k <= r; k++) {
                int p = src[start + clamp(k, length) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((a / window) << 24) | ((red / window) << 16)
                        | ((g / window) << 8) | (b / window);
                int out = src[start + clamp(i - r, length) * step];
                int in = src[start + clamp(i + r + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
