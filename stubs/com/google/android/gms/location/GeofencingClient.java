/*
 * Stand-in for Google Play services location (com.google.android.gms.location.GeofencingClient):
 * on a device Play services watches the geofences. Here the geofences an app adds are kept in
 * memory (per app) and watched against the device's own LocationManager: each new GPS or network
 * fix that moves the device into or out of a geofence sends the transition to the PendingIntent
 * the app registered (GeofencingEvent.fromIntent reads it back). Under Robolectric,
 * ShadowLocationManager.simulateLocation moves the device. Switching location off drops every
 * geofence and sends GEOFENCE_NOT_AVAILABLE.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class GeofencingClient {

    /** Most geofences one app may have. */
    private static final int MAX_GEOFENCES = 100;
    /** Most distinct PendingIntents one app may register geofences with. */
    private static final int MAX_PENDING_INTENTS = 5;

    /** Each app's geofences, keyed by its application context. */
    private static final Map<Context, Registry> REGISTRIES = new WeakHashMap<>();

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private Registry registry() {
        synchronized (REGISTRIES) {
            Registry registry = REGISTRIES.get(context);
            if (registry == null) {
                registry = new Registry(context);
                REGISTRIES.put(context, registry);
            }
            return registry;
        }
    }

    /**
     * Adds (or, by request id, replaces) the request's geofences, whose transitions go to the
     * PendingIntent. Fails with an ApiException carrying a GeofenceStatusCodes value when location
     * is off or the app's limits would be passed, and with a SecurityException where the app may
     * not read the location.
     */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        return registry().add(request, pendingIntent);
    }

    /** Removes the geofences with these request ids; unknown ids are ignored. */
    public Task<Void> removeGeofences(List<String> requestIds) {
        registry().remove(requestIds, null);
        return Tasks.forResult(null);
    }

    /** Removes every geofence registered with this PendingIntent. */
    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        registry().remove(null, pendingIntent);
        return Tasks.forResult(null);
    }

    /** One kept geofence and what is known of the device relative to it. */
    private static final class Entry {
        final Geofence geofence;
        final PendingIntent pendingIntent;
        final int initialTrigger;
        final long expiresAt;
        /** Whether the device was inside at the last fix; null before the first one. */
        Boolean inside;

        Entry(Geofence geofence, PendingIntent pendingIntent, int initialTrigger) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
            this.initialTrigger = initialTrigger;
            this.expiresAt = geofence.expirationDuration < 0 ? Long.MAX_VALUE
                    : SystemClock.elapsedRealtime() + geofence.expirationDuration;
        }

        boolean watches(int transition) {
            return (geofence.transitionTypes & transition) != 0;
        }

        /**
         * Takes the device's new position and answers the transition to report, or 0. The first
         * position reports only what the request's initial trigger asks for.
         */
        int update(Location location) {
            boolean now = geofence.contains(location);
            Boolean before = inside;
            inside = now;
            int transition;
            if (before == null) {
                if (now && (initialTrigger & GeofencingRequest.INITIAL_ENTER) != 0) {
                    transition = Geofence.GEOFENCE_TRANSITION_ENTER;
                } else if (!now && (initialTrigger & GeofencingRequest.INITIAL_EXIT) != 0) {
                    transition = Geofence.GEOFENCE_TRANSITION_EXIT;
                } else {
                    return 0;
                }
            } else if (before == now) {
                return 0;
            } else {
                transition = now ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            }
            return watches(transition) ? transition : 0;
        }
    }

    /** One app's geofences, watched through the device's LocationManager while there are any. */
    private static final class Registry implements LocationListener {
        private final WeakReference<Context> context;
        private final Handler main = new Handler(Looper.getMainLooper());
        /** By request id, in the order added. */
        private final Map<String, Entry> entries = new LinkedHashMap<>();
        private boolean listening;

        Registry(Context context) {
            this.context = new WeakReference<>(context);
        }

        synchronized Task<Void> add(GeofencingRequest request, PendingIntent pendingIntent) {
            Context app = context.get();
            LocationManager manager = DeviceLocation.manager(app);
            if (!DeviceLocation.isOn(manager, LocationManager.NETWORK_PROVIDER)
                    && !DeviceLocation.isOn(manager, LocationManager.GPS_PROVIDER)) {
                return failure(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE);
            }
            Set<String> ids = new LinkedHashSet<>(entries.keySet());
            Set<PendingIntent> intents = new LinkedHashSet<>();
            for (Entry entry : entries.values()) {
                intents.add(entry.pendingIntent);
            }
            intents.add(pendingIntent);
            for (Geofence geofence : request.geofences) {
                ids.add(geofence.getRequestId());
            }
            if (ids.size() > MAX_GEOFENCES) {
                return failure(GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES);
            }
            if (intents.size() > MAX_PENDING_INTENTS) {
                return failure(GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS);
            }
            Location last;
            try {
                last = DeviceLocation.lastKnown(manager);
                startListening(manager);
            } catch (SecurityException e) {
                return Tasks.forException(e);
            }
            List<Entry> added = new ArrayList<>();
            for (Geofence geofence : request.geofences) {
                Entry entry = new Entry(geofence, pendingIntent, request.initialTrigger);
                entries.put(geofence.getRequestId(), entry);
                added.add(entry);
            }
            if (last != null) {
                // Where the device already is decides the initial triggers, which are sent after
                // the add has answered, as Play services does.
                Map<PendingIntent, List<Intent>> events = collect(added, last);
                main.post(() -> sendAll(events));
            }
            return Tasks.forResult(null);
        }

        /** Removes by id (if ids is given) or by PendingIntent. */
        synchronized void remove(Collection<String> ids, PendingIntent pendingIntent) {
            Iterator<Entry> iterator = entries.values().iterator();
            while (iterator.hasNext()) {
                Entry entry = iterator.next();
                if (ids != null ? ids.contains(entry.geofence.getRequestId())
                        : entry.pendingIntent.equals(pendingIntent)) {
                    iterator.remove();
                }
            }
            stopListeningIfEmpty();
        }

        @Override
        public void onLocationChanged(Location location) {
            Map<PendingIntent, List<Intent>> events;
            synchronized (this) {
                events = collect(new ArrayList<>(entries.values()), location);
            }
            sendAll(events);
        }

        /**
         * Moves the entries to the device's new position and answers the events to send: one per
         * PendingIntent and transition, with the geofences crossed and the position.
         */
        private Map<PendingIntent, List<Intent>> collect(List<Entry> candidates, Location location) {
            long now = SystemClock.elapsedRealtime();
            Map<PendingIntent, Map<Integer, ArrayList<Geofence>>> crossed = new LinkedHashMap<>();
            for (Entry entry : candidates) {
                if (entries.get(entry.geofence.getRequestId()) != entry) {
                    continue; // removed or replaced meanwhile
                }
                if (entry.expiresAt <= now) {
                    entries.remove(entry.geofence.getRequestId());
                    continue;
                }
                int transition = entry.update(location);
                if (transition != 0) {
                    Map<Integer, ArrayList<Geofence>> byTransition = crossed.get(entry.pendingIntent);
                    if (byTransition == null) {
                        byTransition = new LinkedHashMap<>();
                        crossed.put(entry.pendingIntent, byTransition);
                    }
                    ArrayList<Geofence> geofences = byTransition.get(transition);
                    if (geofences == null) {
                        geofences = new ArrayList<>();
                        byTransition.put(transition, geofences);
                    }
                    geofences.add(entry.geofence);
                }
            }
            stopListeningIfEmpty();
            Map<PendingIntent, List<Intent>> events = new LinkedHashMap<>();
            for (Map.Entry<PendingIntent, Map<Integer, ArrayList<Geofence>>> target : crossed.entrySet()) {
                List<Intent> intents = new ArrayList<>();
                for (Map.Entry<Integer, ArrayList<Geofence>> transition : target.getValue().entrySet()) {
                    Intent data = new Intent();
                    data.putExtra(GeofencingEvent.EXTRA_TRANSITION, (int) transition.getKey());
                    data.putExtra(GeofencingEvent.EXTRA_GEOFENCES, transition.getValue());
                    data.putExtra(GeofencingEvent.EXTRA_LOCATION, location);
                    intents.add(data);
                }
                events.put(target.getKey(), intents);
            }
            return events;
        }

        /** Location switched off on the device: every geofence is dropped and the app told. */
        @Override
        public void onProviderDisabled(String provider) {
            Map<PendingIntent, List<Intent>> events = new LinkedHashMap<>();
            synchronized (this) {
                Context app = context.get();
                if (app == null || entries.isEmpty()) {
                    return;
                }
                LocationManager manager = DeviceLocation.manager(app);
                if (DeviceLocation.isOn(manager, LocationManager.NETWORK_PROVIDER)
                        || DeviceLocation.isOn(manager, LocationManager.GPS_PROVIDER)) {
                    return;
                }
                for (Entry entry : entries.values()) {
                    Intent data = new Intent();
                    data.putExtra(GeofencingEvent.EXTRA_ERROR_CODE, GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE);
                    events.put(entry.pendingIntent, Collections.singletonList(data));
                }
                entries.clear();
                stopListeningIfEmpty();
            }
            sendAll(events);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        private void sendAll(Map<PendingIntent, List<Intent>> events) {
            Context app = context.get();
            for (Map.Entry<PendingIntent, List<Intent>> event : events.entrySet()) {
                for (Intent data : event.getValue()) {
                    try {
                        event.getKey().send(app, 0, data);
                    } catch (PendingIntent.CanceledException e) {
                        // The app cancelled it: its geofences are dropped.
                        remove(null, event.getKey());
                        break;
                    }
                }
            }
        }

        private void startListening(LocationManager manager) {
            if (listening) {
                return;
            }
            for (String provider : DeviceLocation.providersFor(manager, LocationRequest.PRIORITY_HIGH_ACCURACY)) {
                manager.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper());
            }
            listening = true;
        }

        private void stopListeningIfEmpty() {
            Context app = context.get();
            if (listening && entries.isEmpty() && app != null) {
                DeviceLocation.manager(app).removeUpdates(this);
                listening = false;
            }
        }

        private static Task<Void> failure(int statusCode) {
            return Tasks.forException(new ApiException(new Status(statusCode)));
        }
    }
}
