/*
 * Gives map markers a custom info window body. getInfoWindow returns null, so the map keeps its
 * default frame and asks getInfoContents, which fills one shared view with the marker's title and
 * snippet and then calls the updateGeofenceAddressInUI hook.
 */
package com.telbeza.buzz.geofence

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.telbeza.buzz.R

open class GeofenceInfoWindowAdapter(val context: Activity) : GoogleMap.InfoWindowAdapter {

    /**
     * Inflated once and reused for every marker.
     */
    private val contents: View = context.layoutInflater.inflate(R.layout.window_geofence, null)

    override fun getInfoContents(marker: Marker): View {
        // Set the title and snippet strings.
        val txtTitle = contents.findViewById<AppCompatTextView>(R.id.txtTitle)
        // A null title becomes empty text, so the shared view never keeps the previous marker's
        // title.
        txtTitle.text = marker.title ?: ""

        val txtSubtitle = contents.findViewById<AppCompatTextView>(R.id.txtSubtitle)
        txtSubtitle.text = marker.snippet ?: ""

        updateGeofenceAddressInUI(marker)

        return contents
    }

    override fun getInfoWindow(marker: Marker): View? {
        // Return null here, so that getInfoContents() is called next.
        return null
    }

    open fun updateGeofenceAddressInUI(marker: Marker) {

    }
}
