/*
 * Two geofence event kinds, each with a display label.
 */
package com.telbeza.buzz.geofence

enum class GeofenceEventType(val rawValue: String) {
    ON_ENTRY("On Entry"),
    ON_EXIT("On Exit")
}
