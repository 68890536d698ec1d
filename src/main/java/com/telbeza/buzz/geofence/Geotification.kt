/*
 * Describes a saved geofence: its coordinate, radius, identifier, note and whether it fires on
 * entry or exit. It also builds the display strings for that geofence, and two geotifications
 * count as equal when their identifiers match.
 */
package com.telbeza.buzz.geofence

import com.google.android.gms.maps.model.LatLng
import com.telbeza.buzz.App
import com.telbeza.buzz.R

import java.io.Serializable
import java.util.Objects

data class Geotification(
    var coordinate: LatLng?,
    var radius: Double?,
    var identifier: String?,
    var note: String?,
    var eventType: GeofenceEventType?
) : Serializable {

    val title: String
        get() {
            // A note that is null or empty falls through to the localized unnamed-location label.
            if (!note.isNullOrEmpty()) return note!!
            return App.getInstance().getString(R.string.unnamed_location)
        }

    val isEventTypeEntry: Boolean
        get() {
            return eventType == GeofenceEventType.ON_ENTRY
        }

    private val eventTypeString: String?
        get() {
            return eventType?.rawValue
        }

    val subtitle: String
        get() {
            // Radius must be non-null here; from 1000 up it is shown in km, so 2500.0 gives
            // "Radius: 2.5km - " followed by the event type's raw value, while 250.0 gives
            // "Radius: 250.0m - ...".
            return if (radius!! >= 1e3) {
                "Radius: " + radius!! / 1e3 + "km" + " - " + eventTypeString
            } else {
                "Radius: " + radius + "m" + " - " + eventTypeString
            }
        }

    val titleForDictation: String
        get() {
            return "Geofence: $title, $radius, $eventTypeString"
        }

    /**
     * Equality ignores coordinate, radius, note and event type, so an edited copy with the same
     * identifier still equals the original.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }

        val that = other as Geotification
        return identifier == that.identifier
    }

    /**
     * Hashes only the identifier to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(identifier)
    }
}
