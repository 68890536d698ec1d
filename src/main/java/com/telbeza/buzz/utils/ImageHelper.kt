/*
 * Holds static image helpers: one turns a drawable resource into a Google Maps bitmap descriptor,
 * and one picks a file-type icon from a document extension.
 */
package com.telbeza.buzz.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.telbeza.buzz.R

import kotlin.jvm.JvmStatic

class ImageHelper {

    companion object {
        /**
         * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap and wraps it for Maps.
         * The !! throws if the resource yields no drawable, and an intrinsic size of -1 makes
         * createBitmap throw.
         */
        fun vectorToBitmap(resources: Resources, @DrawableRes id: Int): BitmapDescriptor {
            val vectorDrawable = ResourcesCompat.getDrawable(resources, id, null)!!
            val bitmap = Bitmap.createBitmap(
                vectorDrawable.intrinsicWidth,
                vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
            vectorDrawable.draw(canvas)

            return BitmapDescriptorFactory.fromBitmap(bitmap)
        }

        @JvmStatic
        fun getImageForDocument(documentExtension: String): Int {
            if (documentExtension == ".pdf") {
                return R.drawable.ic_file_pdf
            } else if (documentExtension.contains(".xls")) {
                return R.drawable.ic_file_xls
            } else if (documentExtension.contains(".ppt")) {
                return R.drawable.ic_file_ppt
            } else if (documentExtension == ".txt") {
                return R.drawable.ic_file_txt
            } else if (documentExtension == ".zip" || documentExtension == ".gzip" || documentExtension == ".tar") {
                return R.drawable.ic_file_zip
            } else {
                return R.drawable.ic_file_doc
            }
        }
    }
}
