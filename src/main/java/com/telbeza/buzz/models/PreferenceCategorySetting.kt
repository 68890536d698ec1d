/*
 * A setting read from Firebase whose key and enabled flag stay out of the database; equality rests
 * on title alone.
 */
package com.telbeza.buzz.models

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class PreferenceCategorySetting(
    var title: String = "",
    var subtitle: String = ""
) {

    @Exclude
    var key: String? = null

    @Exclude
    var enabled: Boolean = true

    /**
     * Same title means equal even with different keys or subtitles, so a set keeps just one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as PreferenceCategorySetting

        return title == other.title
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }
}
