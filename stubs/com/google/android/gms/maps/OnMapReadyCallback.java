/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps.OnMapReadyCallback): told
 * when a map asked for with getMapAsync can be used.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    /** Called on the main thread. */
    void onMapReady(GoogleMap googleMap);
}
