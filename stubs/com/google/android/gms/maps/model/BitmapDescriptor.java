/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps.model.BitmapDescriptor): an
 * image for a marker.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
