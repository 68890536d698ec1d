/*
 * Stand-in for Google Play services location (com.google.android.gms.location.GeofencingRequest):
 * the geofences to add, with the transitions to report at once for where the device already is.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GeofencingRequest {

    /** Initial-trigger bit: report ENTER at once if the device is already inside. */
    static final int INITIAL_ENTER = 1;
    /** Initial-trigger bit: report EXIT at once if the device is already outside. */
    static final int INITIAL_EXIT = 2;

    final List<Geofence> geofences;
    final int initialTrigger;

    private GeofencingRequest(List<Geofence> geofences, int initialTrigger) {
        this.geofences = Collections.unmodifiableList(new ArrayList<>(geofences));
        this.initialTrigger = initialTrigger;
    }

    public static final class Builder {
        private final List<Geofence> geofences = new ArrayList<>();
        private int initialTrigger = INITIAL_ENTER;

        public Builder() {
        }

        /** Or-ed initial-trigger bits (1 enter, 2 exit); 0 reports only later crossings. */
        public Builder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger;
            return this;
        }

        public Builder addGeofence(Geofence geofence) {
            if (geofence == null) {
                throw new IllegalArgumentException("geofence can't be null.");
            }
            geofences.add(geofence);
            return this;
        }

        public Builder addGeofences(List<Geofence> geofences) {
            for (Geofence geofence : geofences) {
                addGeofence(geofence);
            }
            return this;
        }

        /** Throws IllegalArgumentException if no geofence was added. */
        public GeofencingRequest build() {
            if (geofences.isEmpty()) {
                throw new IllegalArgumentException("No geofence has been added to this request.");
            }
            return new GeofencingRequest(geofences, initialTrigger);
        }
    }
}
