/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps): maps are drawn by the Play
 * services app on a device, which can't be had here. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
