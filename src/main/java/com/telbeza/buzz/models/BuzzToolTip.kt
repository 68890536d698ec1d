/*
 * Describes one tooltip anchored to a target view, with gravities for the bubble and its pointer
 * and padding around the highlighted hole; the secondary constructor lets callers omit the overlay
 * colour.
 */
package com.telbeza.buzz.models

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.telbeza.buzz.App
import com.telbeza.buzz.R

data class BuzzToolTip
(
    val name: String,
    val message: String,
    val target: View,
    val toolTipGravity: Int,
    val pointerGravity: Int,
    var holePadding: Int,
    val overlayColor: Int
) {
    // The default colour is looked up again on every construction; it is passed by position after
    // named arguments, which works because it sits in the last slot.
    constructor(
        name: String,
        message: String,
        target: View,
        toolTipGravity: Int,
        pointerGravity: Int,
        holePadding: Int,
    ) : this(
        name = name,
        message = message,
        target = target,
        toolTipGravity = toolTipGravity,
        pointerGravity = pointerGravity,
        holePadding = holePadding,
        ContextCompat.getColor(App.getInstance(), R.color.tooltip_overlay_default)
    )
}
