/*
 * A category of settings read from the Firebase database, where unknown properties are ignored;
 * equality and hashing use only the excluded key.
 */
package com.telbeza.buzz.models

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class PreferenceCategory(
    var title: String = "",
    var categories: HashMap<String, PreferenceCategorySetting> = HashMap()
) {

    @Exclude
    var key: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as PreferenceCategory

        if (key != other.key) return false

        return true
    }

    /**
     * Two categories with null keys are equal and both hash to 0, whatever their titles.
     */
    override fun hashCode(): Int {
        return key.hashCode()
    }
}
