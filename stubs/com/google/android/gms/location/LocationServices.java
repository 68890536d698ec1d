/*
 * Stand-in for Google Play services location (com.google.android.gms.location): on a device the
 * fused location provider, the settings check and geofencing run inside the Play services app,
 * which can't be had here. This stand-in answers from Android's own LocationManager instead.
 */
package com.google.android.gms.location;

import android.content.Context;

/** Entry point: hands out the location clients. */
public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }
}
