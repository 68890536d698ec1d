/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places.api.Places): the real
 * SDK answers from Google's servers, which can't be had here. The stand-in's autocomplete answers
 * with the place the user types (see widget.Autocomplete).
 */
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private Places() {
    }

    /** The stand-in asks no server, so it needs no API key and nothing is set up. */
    public static void initialize(Context context, String apiKey) {
    }
}
