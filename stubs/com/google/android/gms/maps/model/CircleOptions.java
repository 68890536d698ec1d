/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps.model.CircleOptions): a
 * circle added with GoogleMap.addCircle.
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {

    LatLng center;
    /** Metres. */
    double radius;
    int strokeColor = 0xff000000;
    int fillColor;

    public CircleOptions() {
    }

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /** In metres; must not be negative. */
    public CircleOptions radius(double radius) {
        if (radius < 0) {
            throw new IllegalArgumentException("radius is negative");
        }
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }
}
