/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places.api.model.Place): a
 * place chosen through autocomplete. A field that was not asked for is null.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    /** The fields an autocomplete request may ask for. */
    public enum Field {
        ID, NAME, ADDRESS, LAT_LNG
    }

    private final String name;
    private final String address;
    private final LatLng latLng;

    /** Made by Autocomplete.getPlaceFromIntent. */
    public Place(String name, String address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /** Where the place is, or null when it is unknown or was not asked for. */
    public LatLng getLatLng() {
        return latLng;
    }
}
