/*
 * Serializable plan model with display flags and order, feature text and flags, options keyed by
 * string, terms text and title. sortedOptionsList keeps options as a list next to the options map,
 * and every field is nullable.
 */
package com.telbeza.buzz.inapp.models

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

data class InAppPlan(
    val bestValue: Boolean? = false,
    val displayOrder: Int? = 0,
    val featureDescription: ArrayList<String>? = null,
    val features: HashMap<String, Boolean>? = null,
    val options: HashMap<String, InAppPlanOption>? = null,
    val androidTermsAndConditions: String? = "",
    val title: String? = "",
    val sortedOptionsList: ArrayList<InAppPlanOption>? = null
) : Serializable
