package com.telbeza.buzz.geofence;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The host's part: the device's geocoder, answering a name search (the blocking form the app calls,
 * which Robolectric leaves to the framework) from the addresses a test puts in its book.
 */
@Implements(Geocoder.class)
public class AddressBookGeocoder {
    private static final Map<String, double[]> sBook = new HashMap<>();

    static void put(String name, double latitude, double longitude) {
        sBook.put(name, new double[]{latitude, longitude});
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        double[] place = sBook.get(locationName);
        if (place != null && maxResults > 0) {
            Address address = new Address(Locale.getDefault());
            address.setFeatureName(locationName);
            address.setLatitude(place[0]);
            address.setLongitude(place[1]);
            found.add(address);
        }
        return found;
    }
}
