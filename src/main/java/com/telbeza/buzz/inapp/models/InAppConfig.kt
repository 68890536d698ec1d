/*
 * Top-level in-app configuration with server info, plans, features and id and flag maps, all
 * nullable and defaulting to null.
 */
package com.telbeza.buzz.inapp.models

import java.util.ArrayList
import java.util.HashMap

data class InAppConfig(
    val serverInfo: InAppServerInfo? = null,
    val plans: HashMap<String, InAppPlan>? = null,
    val inappIds: HashMap<String, ArrayList<String>>? = null,
    val freeFeatures: HashMap<String, HashMap<String, Boolean>>? = null,
    val features: HashMap<String, InAppFeature>? = null
)
