/*
 * Stand-in for Google Play services location (com.google.android.gms.location.LocationCallback):
 * receives the updates asked for with FusedLocationProviderClient.requestLocationUpdates.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    /** Called on the looper given with the request, once per new fix. */
    public void onLocationResult(LocationResult result) {
    }
}
