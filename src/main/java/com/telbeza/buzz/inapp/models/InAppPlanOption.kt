/*
 * One serializable plan option; price is its only var, so callers can change it after the option
 * is built.
 */
package com.telbeza.buzz.inapp.models

import java.io.Serializable

data class InAppPlanOption(
    val androidInappId: String? = "",
    val bestValue: Boolean? = false,
    val displayOrder: Int? = 0,
    val duration: String? = "",
    val info: String? = "",
    var price: String? = "",
    val title: String? = "",
) : Serializable
