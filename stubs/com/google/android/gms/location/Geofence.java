/*
 * Stand-in for Google Play services location (com.google.android.gms.location.Geofence): a
 * circular region watched for the device entering or leaving it.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.io.Serializable;

/** Serializable so that the triggering geofences can travel in the event's Intent. */
public final class Geofence implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    /** Expiration duration for a geofence that stays until it is removed. */
    public static final long NEVER_EXPIRE = -1L;

    private final String requestId;
    private final double latitude;
    private final double longitude;
    private final float radius;
    final int transitionTypes;
    final long expirationDuration;

    private Geofence(Builder builder) {
        requestId = builder.requestId;
        latitude = builder.latitude;
        longitude = builder.longitude;
        radius = builder.radius;
        transitionTypes = builder.transitionTypes;
        expirationDuration = builder.expirationDuration;
    }

    /** The id the app gave it; adding another geofence with the same id replaces this one. */
    public String getRequestId() {
        return requestId;
    }

    /** True if the location lies within the circle. */
    boolean contains(Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= radius;
    }

    @Override
    public String toString() {
        return "Geofence[" + requestId + " " + latitude + "," + longitude + " r=" + radius
                + "m transitions=" + transitionTypes + "]";
    }

    public static final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius = Float.NaN;
        private int transitionTypes;
        private long expirationDuration;
        private boolean expirationSet;

        public Builder() {
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        /** The centre in degrees and the radius in metres. */
        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        /** GEOFENCE_TRANSITION_ENTER and/or GEOFENCE_TRANSITION_EXIT, or-ed. */
        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /** Milliseconds from registration until the geofence is dropped, or NEVER_EXPIRE. */
        public Builder setExpirationDuration(long millis) {
            this.expirationDuration = millis;
            this.expirationSet = true;
            return this;
        }

        /** Throws IllegalArgumentException unless id, region, transitions and expiration are set. */
        public Geofence build() {
            if (requestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            if (Float.isNaN(radius) || radius <= 0f) {
                throw new IllegalArgumentException("Geofence region not set.");
            }
            if (transitionTypes == 0) {
                throw new IllegalArgumentException("Transition types not set.");
            }
            if (!expirationSet) {
                throw new IllegalArgumentException("Expiration not set.");
            }
            return new Geofence(this);
        }
    }
}
