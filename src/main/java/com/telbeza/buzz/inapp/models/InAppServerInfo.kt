/*
 * Holds production and staging strings, both defaulting to empty.
 */
package com.telbeza.buzz.inapp.models

data class InAppServerInfo(
    val production: String? = "",
    val staging: String? = ""
)
