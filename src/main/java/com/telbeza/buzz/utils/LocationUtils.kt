/*
 * Converts between coordinates and address text with the platform Geocoder, using the application
 * context and default locale; any failure is reported as null.
 */
package com.telbeza.buzz.utils

import android.location.Address
import android.location.Geocoder

import com.google.android.gms.maps.model.LatLng
import com.telbeza.buzz.App

import java.util.Locale

class LocationUtils {
    companion object {
        /**
         * Asks for one match and returns its first address line. An empty or null result makes the
         * index or !! throw, and the catch turns that into null, as it does for geocoder errors.
         */
        fun getAddressFromLocation(latLng: LatLng): String? {
            val geocoder = Geocoder(App.getInstance().applicationContext, Locale.getDefault())
            var address: MutableList<Address>?
            try {
                address = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
                return address!![0].getAddressLine(0)
            } catch (ex: Exception) {
                return null
            }
        }

        fun getLocationFromAddress(searchString: String?): LatLng? {

            var coordinates: LatLng? = null
            // Null or empty input returns null without querying the geocoder.
            if (searchString == null || searchString == "") {
                return coordinates
            }
            val geocoder = Geocoder(App.getInstance().applicationContext, Locale.getDefault())
            try {
                val address: List<Address?>? = geocoder.getFromLocationName(searchString, 1)

                // An empty result list or a null entry throws here and is caught below, so callers
                // get null.
                val location: Address = address!![0]!!
                val lat: Double = location.latitude
                val lng: Double = location.longitude

                coordinates = LatLng(lat, lng)
            } catch (ex: Exception) {
                return null
            }

            return coordinates
        }

    }
}
