package com.telbeza.buzz.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Picks colours from a fixed palette, e.g. for letter badges.
 */
public class ColorGenerator {

    /**
     * Mid-tone Material Design colours that white text reads well on.
     */
    public static final ColorGenerator MATERIAL = new ColorGenerator(Arrays.asList(
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6,
            0xff4fc3f7, 0xff4dd0e1, 0xff4db6ac, 0xff81c784, 0xffaed581, 0xffff8a65,
            0xffd4e157, 0xffffd54f, 0xffffb74d, 0xffa1887f, 0xff90a4ae));

    private final List<Integer> mColors;
    private final Random mRandom = new Random();

    private ColorGenerator(List<Integer> colors) {
        mColors = colors;
    }

    /**
     * A colour from the palette, chosen at random on every call.
     */
    public int getRandomColor() {
        return mColors.get(mRandom.nextInt(mColors.size()));
    }
}
