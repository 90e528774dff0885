/*
 * Video player entry whose file link, poster, sender name and autoplay flag are all non-null.
 */
package com.norbevex.commons

data class PlayerVideoItem(
    val file_link: String,
    val big_poster: String,
    val sender_name: String,
    val autoplay: Boolean
)
