/*
 * Wraps a single PlayerVideoItem under the videoshow property.
 */
package com.norbevex.commons

data class VideoInfo(
        val videoshow: PlayerVideoItem
)
