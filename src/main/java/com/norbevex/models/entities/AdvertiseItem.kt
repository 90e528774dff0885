/*
 * Holds the fields of one advertisement entry, all as nullable strings, such as picture, title,
 * item id and autoplay duration.
 */
package com.norbevex.models.entities

data class AdvertiseItem(
        val type: String?,
        val itemid: String?,
        val autoplay_duration: String?,
        val pic_ratio: String?,
        val pic: String?,
        val title: String?,
        val itemtype: String?
)
