/*
 * Wraps a place search reply; two flags compare its status string against fixed codes.
 */
package com.telbeza.buzz.places

class FindPlaceResponse {
    val results: ArrayList<GooglePlace> = ArrayList()
    val status: String = ""

    val isSuccess: Boolean
        get() = (status == "OK")

    val isZeroResults: Boolean
        get() = (status == "ZERO_RESULTS")
}
