/*
 * Stand-in for Google Play services location (com.google.android.gms.location.
 * GeofenceStatusCodes): the status codes with which geofencing fails.
 */
package com.google.android.gms.location;

public final class GeofenceStatusCodes {

    /** Location is off on the device, so no geofence can be watched. */
    public static final int GEOFENCE_NOT_AVAILABLE = 1000;
    /** The app would have more than 100 geofences. */
    public static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;
    /** The app would have more than 5 PendingIntents registered for geofences. */
    public static final int GEOFENCE_TOO_MANY_PENDING_INTENTS = 1002;

    private GeofenceStatusCodes() {
    }
}
