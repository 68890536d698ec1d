/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps.model.Marker): a marker on a
 * GoogleMap, which keeps its position, texts, icon and tag.
 */
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {

    final LatLng position;
    final BitmapDescriptor icon;
    private String title;
    private String snippet;
    private Object tag;
    private final Consumer<Marker> infoWindow;

    /**
     * Made by GoogleMap.addMarker; infoWindow is how the map shows this marker's info window.
     */
    public Marker(MarkerOptions options, Consumer<Marker> infoWindow) {
        if (options.position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        position = options.position;
        icon = options.icon;
        title = options.title;
        snippet = options.snippet;
        this.infoWindow = infoWindow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /** Any object the app attaches to the marker. */
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Shows this marker's info window on its map (closing any other one). */
    public void showInfoWindow() {
        infoWindow.accept(this);
    }
}
