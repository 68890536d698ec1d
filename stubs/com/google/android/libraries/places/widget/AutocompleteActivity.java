/*
 * Stand-in for the Google Places SDK's autocomplete screen (com.google.android.libraries.places.
 * widget.AutocompleteActivity): the real one suggests places from Google's servers, which can't
 * be had here. This one has a text field and a button: the place returned is the text typed
 * (as name and address), located with the device's Geocoder when it answers. Back cancels.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AutocompleteActivity extends Activity {

    private EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        query = new EditText(this);
        query.setHint("Search");
        query.setSingleLine(true);
        Button choose = new Button(this);
        choose.setText(android.R.string.ok);
        choose.setOnClickListener(v -> choose());
        layout.addView(query, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(choose, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    /** Returns the typed place with the fields the caller asked for; nothing typed, nothing done. */
    private void choose() {
        String text = query.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        String[] names = getIntent().getStringArrayExtra(Autocomplete.EXTRA_FIELDS);
        List<String> fields = names == null ? Arrays.asList() : Arrays.asList(names);
        Intent result = new Intent();
        if (fields.contains(Place.Field.NAME.name())) {
            result.putExtra(Autocomplete.EXTRA_NAME, text);
        }
        if (fields.contains(Place.Field.ADDRESS.name())) {
            result.putExtra(Autocomplete.EXTRA_ADDRESS, text);
        }
        if (fields.contains(Place.Field.LAT_LNG.name())) {
            Address address = geocode(text);
            if (address != null) {
                result.putExtra(Autocomplete.EXTRA_LATITUDE, address.getLatitude());
                result.putExtra(Autocomplete.EXTRA_LONGITUDE, address.getLongitude());
            }
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /** The device Geocoder's first match with coordinates, or null. */
    private Address geocode(String text) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(this, Locale.getDefault()).getFromLocationName(text, 1);
            if (found != null && !found.isEmpty() && found.get(0).hasLatitude() && found.get(0).hasLongitude()) {
                return found.get(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            // No answer from the geocoder: the place has no coordinates.
        }
        return null;
    }
}
