/*
 * A feature with its info text and a list of plan strings.
 */
package com.telbeza.buzz.inapp.models

import java.util.ArrayList

data class InAppFeature(
    val info: String? = "",
    val plans: ArrayList<String>? = null,
)
