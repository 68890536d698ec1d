package com.telbeza.buzz.places

import java.io.Serializable

/**
 * A place's position, as the Places web API gives geometry.location; Serializable like the
 * Geometry that holds it.
 */
class PlaceLocation(val lat: Double, val lng: Double): Serializable
