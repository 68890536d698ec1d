/*
 * Stand-in for Google Play services location (com.google.android.gms.location.LocationRequest):
 * what a caller asks of the location provider (accuracy and update rate).
 */
package com.google.android.gms.location;

public class LocationRequest {

    /** Wants the most accurate fix: GPS as well as network location. */
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    /** Default priority: network location is enough. */
    static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    long interval = 60 * 60 * 1000L;
    /** Unless set, a sixth of the interval. */
    long fastestInterval = interval / 6;
    private boolean fastestIntervalSet;

    public LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /** Wished time between updates, in milliseconds. */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        if (!fastestIntervalSet) {
            fastestInterval = millis / 6;
        }
        return this;
    }

    /** Updates closer together than this, in milliseconds, are not delivered. */
    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        fastestIntervalSet = true;
        return this;
    }
}
