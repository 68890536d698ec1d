/*
 * Branding fields, all nullable and defaulted, so it can be built without arguments; unset values
 * become empty, zero or true.
 */
package com.telbeza.buzz.models

data class Branding(
    val active: Boolean? = true,
    val blurb: String? = "",
    val canOverrideWallpaper: Boolean? = true,
    val duration: Int? = 0,
    val homeIcon: String? = "",
    val mainIcon: String? = "",
    val referredBy: String? = "",
    val subtitle: String? = "",
    val title: String? = "",
    val wallpaper: String? = "",
)
