/*
 * Stand-in for Google Play services location (com.google.android.gms.location.
 * FusedLocationProviderClient): the fused provider runs inside the Play services app on a device.
 * Here the last location and the updates come from Android's own LocationManager (GPS and network
 * providers), which Robolectric's ShadowLocationManager can set.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final Context context;
    /** The LocationManager listener that serves each callback asked for through this client. */
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The newest fix the device has (GPS or network), or null when it has none. */
    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(DeviceLocation.lastKnown(DeviceLocation.manager(context)));
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Delivers each new fix of the providers that suit the request's priority to the callback, on
     * the given looper (the calling thread's if null), until removeLocationUpdates. Asking again
     * with the same callback replaces the earlier request.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (looper == null) {
            looper = Looper.myLooper();
        }
        if (looper == null) {
            throw new IllegalStateException("requestLocationUpdates needs a looper");
        }
        removeLocationUpdates(callback);
        LocationManager manager = DeviceLocation.manager(context);
        LocationListener listener = new LocationListener() {
            private long lastDelivered = -1;

            @Override
            public void onLocationChanged(Location location) {
                long now = SystemClock.elapsedRealtime();
                if (lastDelivered >= 0 && now - lastDelivered < request.fastestInterval) {
                    return;
                }
                lastDelivered = now;
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
        };
        try {
            for (String provider : DeviceLocation.providersFor(manager, request.priority)) {
                manager.requestLocationUpdates(provider, request.interval, 0f, listener, looper);
            }
        } catch (SecurityException e) {
            manager.removeUpdates(listener);
            return Tasks.forException(e);
        }
        synchronized (listeners) {
            listeners.put(callback, listener);
        }
        return Tasks.forResult(null);
    }

    /** Stops the updates going to this callback. */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) {
            DeviceLocation.manager(context).removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
