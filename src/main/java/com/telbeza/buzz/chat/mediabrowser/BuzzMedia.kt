/*
 * Holds one media item's caption, comment, image, link and optional duration.
 */
package com.telbeza.buzz.chat.mediabrowser

data class BuzzMedia(var caption: String, var comment: String, var imageResourceId: Int, var buzzUrl: String, var duration: Long?)
