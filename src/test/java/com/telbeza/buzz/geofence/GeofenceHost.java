package com.telbeza.buzz.geofence;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.location.LocationServices;
import com.telbeza.buzz.TestUsers;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The device side of the geofence tests: location on and allowed, the device moved about, and the
 * transitions Play services sends handed on as the system would.
 */
public final class GeofenceHost {
    private GeofenceHost() {
    }

    /**
     * Location on and allowed (also in the background), the device at (latitude, longitude).
     * GeofenceRepository keeps the geofencing client of the first Application it met (one per
     * process on a device); each Robolectric test has its own Application, so the client is
     * rebound to this test's one.
     */
    public static void setUp(double latitude, double longitude) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Field field = GeofenceRepository.class.getDeclaredField("geofencingClient");
        Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field),
                LocationServices.getGeofencingClient(app));
        moveTo(latitude, longitude);
    }

    /** A new GPS fix at (latitude, longitude). */
    public static void moveTo(double latitude, double longitude) {
        Application app = ApplicationProvider.getApplicationContext();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        TestUsers.idle();
    }

    /**
     * The transitions sent so far to GeofenceBroadcastReceiver (which enqueued them for
     * GeofenceTransitionsJobIntentService), each run through the service as its job would; returns
     * how many.
     */
    public static int runTransitionJobs() {
        Application app = ApplicationProvider.getApplicationContext();
        List<Intent> transitions = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.getComponent() != null
                    && GeofenceBroadcastReceiver.class.getName().equals(sent.getComponent().getClassName())) {
                transitions.add(sent);
            }
        }
        shadowOf(app).clearBroadcastIntents();
        GeofenceTransitionsJobIntentService service =
                Robolectric.buildService(GeofenceTransitionsJobIntentService.class).create().get();
        for (Intent transition : transitions) {
            service.onHandleWork(transition);
        }
        TestUsers.idle();
        return transitions.size();
    }
}
