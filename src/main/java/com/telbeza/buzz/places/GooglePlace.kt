/*
 * Serializable place record that PlaceActivity passes to itself as an Intent extra.
 */
package com.telbeza.buzz.places

import java.io.Serializable

class GooglePlace(val name: String, val vicinity: String, val geometry: Geometry) :
    Serializable
