/*
 * Stand-in for Google Play services location (com.google.android.gms.location.
 * LocationSettingsStates): which location providers the device has switched on.
 */
package com.google.android.gms.location;

public final class LocationSettingsStates {

    private final boolean gpsUsable;
    private final boolean networkUsable;

    LocationSettingsStates(boolean gpsUsable, boolean networkUsable) {
        this.gpsUsable = gpsUsable;
        this.networkUsable = networkUsable;
    }

    /** True if GPS or network location is on. */
    public boolean isLocationUsable() {
        return gpsUsable || networkUsable;
    }
}
