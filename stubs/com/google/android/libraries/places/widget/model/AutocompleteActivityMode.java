/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places.widget.model.
 * AutocompleteActivityMode): how the autocomplete screen is shown. The stand-in's screen is always
 * a plain full-screen activity.
 */
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN
}
