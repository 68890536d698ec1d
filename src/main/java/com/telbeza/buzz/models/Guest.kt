/*
 * Guest name and contact; Serializable, so it fits in Bundle extras.
 */
package com.telbeza.buzz.models

import java.io.Serializable

data class Guest(
    val fullName: String,
    val emailOrPhone: String
): Serializable
