/*
 * Names the media kinds; every entry except all becomes a tab title, in declaration order.
 */
package com.telbeza.buzz.chat.mediabrowser

enum class BuzzMediaType { picture, video, audio, files, events, all }
