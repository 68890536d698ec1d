package com.telbeza.buzz.chat.mediabrowser

object BuzzMediaUtils {


    /**
     * Enum names except all, in declaration order: picture, video, audio, files, events.
     */
    val allBuzzMediaTypes: ArrayList<String>
        get() {
            val types = ArrayList<String>()
            for (bMTypes in BuzzMediaType.values()) {
                if (bMTypes != BuzzMediaType.all) types.add(bMTypes.name)
            }
            return types
        }

    // Media type keys as stored in the database, in the same order as the tabs
    val dbMediaTypes: ArrayList<String>
        get() {
            // Index-aligned with allBuzzMediaTypes: files maps to document and events maps to
            // calendar.
            val types = ArrayList<String>()
            types.add("picture")
            types.add("video")
            types.add("audio")
            types.add("document")
            types.add("calendar")
            return types
        }
}
