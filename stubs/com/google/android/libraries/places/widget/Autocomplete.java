/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places.widget.Autocomplete): the
 * real autocomplete screen suggests places from Google's servers, which can't be had here. The
 * stand-in's screen (AutocompleteActivity) returns the place the user types, located with the
 * device's Geocoder when it answers.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {

    /** Extras of the request (the field names asked for) and of the result. */
    static final String EXTRA_FIELDS = "com.google.android.libraries.places.FIELDS";
    static final String EXTRA_NAME = "com.google.android.libraries.places.NAME";
    static final String EXTRA_ADDRESS = "com.google.android.libraries.places.ADDRESS";
    static final String EXTRA_LATITUDE = "com.google.android.libraries.places.LATITUDE";
    static final String EXTRA_LONGITUDE = "com.google.android.libraries.places.LONGITUDE";

    private Autocomplete() {
    }

    /**
     * The place in the result Intent of the autocomplete screen. Only the fields that were asked
     * for are set.
     */
    public static Place getPlaceFromIntent(Intent intent) {
        LatLng latLng = null;
        if (intent.hasExtra(EXTRA_LATITUDE) && intent.hasExtra(EXTRA_LONGITUDE)) {
            latLng = new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0));
        }
        return new Place(intent.getStringExtra(EXTRA_NAME), intent.getStringExtra(EXTRA_ADDRESS), latLng);
    }

    /** Makes the Intent that opens the autocomplete screen, for startActivityForResult. */
    public static class IntentBuilder {
        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.fields = fields;
        }

        public Intent build(Context context) {
            String[] names = new String[fields.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = fields.get(i).name();
            }
            return new Intent(context, AutocompleteActivity.class).putExtra(EXTRA_FIELDS, names);
        }
    }
}
