/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps.MapsInitializer): on a device
 * it loads the map renderer from the Play services app. The stand-in's maps need nothing loaded.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Nothing to load: the stand-in's maps are ready as soon as they are made. */
    public static void initialize(Context context) {
    }
}
