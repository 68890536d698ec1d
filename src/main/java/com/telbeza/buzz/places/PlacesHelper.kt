/*
 * Builds the fixed list of place categories for a menu. getPlaceCategories resolves strings
 * through the App instance. It then adds a search entry first, one entry per nearby category, and
 * a close entry last. The three private arrays run in parallel: index i of types, icons and names
 * together make one category. Each call creates fresh PlaceCategory objects.
 */
package com.telbeza.buzz.places

import android.content.Context
import com.telbeza.buzz.App
import com.telbeza.buzz.R

class PlacesHelper {

    companion object {
        const val API_KEY = ""
        /**
         * The order here sets menu order. icons and names must match this array's length and
         * order, because the loop indexes all three by the indices of types, and a shorter array
         * would throw.
         */
        private val types = arrayOf(
            PlaceCategory.Type.PHARMACIES,
            PlaceCategory.Type.HOSPITALS,
            PlaceCategory.Type.CLINICS,
            PlaceCategory.Type.PHYSICIANS,
            PlaceCategory.Type.URGENT_CARE,
            PlaceCategory.Type.REHAB_CENTERS,
            PlaceCategory.Type.PHYSICAL_THERAPY,
            PlaceCategory.Type.OCCUPATIONAL_THERAPY
        )
        private val icons = intArrayOf(
            R.string.ic_pharmacies,
            R.string.ic_hospitals,
            R.string.ic_clinics,
            R.string.ic_physician,
            R.string.ic_urgent_care,
            R.string.ic_rehab_center,
            R.string.ic_physical_therapy,
            R.string.ic_occupational_therapy
        )
        private var names = intArrayOf(
            R.string.pharmacies,
            R.string.hospitals,
            R.string.clinics,
            R.string.physians,
            R.string.urgent_care,
            R.string.rehab_centers,
            R.string.physical_therapy,
            R.string.occupational_therapy
        )

        fun getPlaceCategories(): ArrayList<PlaceCategory> {
            val context: Context = App.getInstance()
            val placeCategories = ArrayList<PlaceCategory>()
            placeCategories.add(
                PlaceCategory.newInstance(
                    PlaceCategory.Type.SEARCH,
                    R.string.ic_search_vicinity,
                    context.getString(R.string.search_vicinity)
                )
            )
            // With eight types, the list ends with ten entries: SEARCH at index 0, categories at 1
            // through 8, and CLOSE at 9.
            for (i in types.indices) {
                placeCategories.add(
                    PlaceCategory.newInstance(
                        types[i],
                        icons[i],
                        getDisplayCategoryName(context, names[i])
                    )
                )
            }
            placeCategories.add(
                PlaceCategory.newInstance(
                    PlaceCategory.Type.CLOSE,
                    R.string.ic_close,
                    context.getString(R.string.never_mind)
                )
            )
            return placeCategories
        }

        private fun getDisplayCategoryName(context: Context, stringRes: Int): String {
            // Joins the category string and the nearby string with a single space between them.
            return context.getString(stringRes) + " " + context.getString(R.string.nearby)
        }
    }
}
