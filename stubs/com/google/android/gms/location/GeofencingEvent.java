/*
 * Stand-in for Google Play services location (com.google.android.gms.location.GeofencingEvent):
 * reads back the geofence transition (or error) that GeofencingClient sent to the app's
 * PendingIntent.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeofencingEvent {

    /** Intent extras written by GeofencingClient. */
    static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.GEOFENCE_ERROR_CODE";
    static final String EXTRA_TRANSITION = "com.google.android.gms.location.GEOFENCE_TRANSITION";
    static final String EXTRA_GEOFENCES = "com.google.android.gms.location.TRIGGERING_GEOFENCES";
    static final String EXTRA_LOCATION = "com.google.android.gms.location.TRIGGERING_LOCATION";

    private static final int NO_ERROR = -1;

    private final int errorCode;
    private final List<Geofence> triggeringGeofences;

    private GeofencingEvent(int errorCode, List<Geofence> triggeringGeofences) {
        this.errorCode = errorCode;
        this.triggeringGeofences = triggeringGeofences;
    }

    /** The event carried by the Intent, or null for a null Intent. */
    @SuppressWarnings("unchecked")
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Serializable geofences = intent.getSerializableExtra(EXTRA_GEOFENCES);
        return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, NO_ERROR),
                geofences == null ? null
                        : Collections.unmodifiableList(new ArrayList<>((List<Geofence>) geofences)));
    }

    /** True when the event reports an error (see GeofenceStatusCodes) rather than a transition. */
    public boolean hasError() {
        return errorCode != NO_ERROR;
    }

    /** A GeofenceStatusCodes value, or -1 when there is no error. */
    public int getErrorCode() {
        return errorCode;
    }

    /** The geofences that the transition crossed; null for an error event. */
    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
