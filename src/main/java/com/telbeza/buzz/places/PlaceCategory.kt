/*
 * Serializable menu entry that pairs a Type with an icon string resource and a display title. The
 * constructor is private, so instances come only from newInstance. The public m-prefixed
 * properties carry the same values as the private fields, and both are set in that one
 * constructor.
 */
package com.telbeza.buzz.places

import java.io.Serializable

class PlaceCategory : Serializable {
    /**
     * PlacesHelper puts SEARCH first and CLOSE last in its list; every other type names a nearby
     * category.
     */
    enum class Type {
        SEARCH,
        PHARMACIES,
        HOSPITALS,
        CLINICS,
        PHYSICIANS,
        URGENT_CARE,
        REHAB_CENTERS,
        PHYSICAL_THERAPY,
        OCCUPATIONAL_THERAPY,
        CLOSE
    }

    private val type: Type
    private val iconResource: Int
    private val title: String

    val mType: Type

    val mIconResource: Int
    val mTitle: String

    private constructor(type: Type, iconResource: Int, title: String) {
        this.type = type
        this.iconResource = iconResource
        this.title = title
        mType = type
        mIconResource = iconResource
        mTitle = title
    }
    companion object {
        fun newInstance(type: Type, iconResource: Int, title: String): PlaceCategory {
            return PlaceCategory(type, iconResource, title)
        }
    }

    override fun toString(): String {
        return ("PlaceCategory(mType=" + mType + ", mTitle='" + mTitle + '\'' + ')'.toString())
    }

}
