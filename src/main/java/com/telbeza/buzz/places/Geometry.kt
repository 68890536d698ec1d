/*
 * Serializable holder of a place's location, read for map coordinates.
 */
package com.telbeza.buzz.places

import java.io.Serializable

class Geometry(val location: PlaceLocation): Serializable
