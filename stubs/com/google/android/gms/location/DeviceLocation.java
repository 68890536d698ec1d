/*
 * Stand-in for Google Play services location (com.google.android.gms.location): shared helpers
 * that read the device's own android.location.LocationManager, which this stand-in answers from.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/** What the device's LocationManager says: providers on, last fixes. */
final class DeviceLocation {

    private DeviceLocation() {
    }

    static LocationManager manager(Context context) {
        return (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /** True if the device has this provider and it is switched on. */
    static boolean isOn(LocationManager manager, String provider) {
        return manager.isLocationEnabled()
                && manager.getAllProviders().contains(provider)
                && manager.isProviderEnabled(provider);
    }

    /** The providers a request of this priority listens to, among those the device has. */
    static List<String> providersFor(LocationManager manager, int priority) {
        List<String> providers = new ArrayList<>();
        List<String> all = manager.getAllProviders();
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                && all.contains(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (all.contains(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    /**
     * The newest last known fix of the GPS and network providers that are on, or null if none.
     * Throws SecurityException where the app may not read the location.
     */
    static Location lastKnown(LocationManager manager) {
        Location newest = null;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!isOn(manager, provider)) {
                continue;
            }
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null
                    || location.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos())) {
                newest = location;
            }
        }
        return newest;
    }
}
