/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdate): a camera move,
 * made by CameraUpdateFactory and applied by GoogleMap.moveCamera/animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    /** The new centre, or null when bounds decide it. */
    final LatLng target;
    /** The new zoom, or NaN to keep the current one. */
    final float zoom;
    /** Bounds to fit in the view, with padding in pixels on each side; or null. */
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
