/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps.model.CameraPosition): where
 * the map's camera looks.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    /** The point at the centre of the map. */
    public final LatLng target;

    /** Made by GoogleMap.getCameraPosition. */
    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
