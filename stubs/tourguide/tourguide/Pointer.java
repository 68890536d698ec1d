/*
 * Stand-in for TourGuide (tourguide.tourguide): a dot drawn on the target, at the side its gravity
 * names (Gravity.CENTER: the middle).
 */
package tourguide.tourguide;

import android.graphics.Color;
import android.view.Gravity;

public class Pointer {
    int mGravity = Gravity.CENTER;
    int mColor = Color.WHITE;

    public Pointer setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public Pointer setColor(int color) {
        mColor = color;
        return this;
    }
}
