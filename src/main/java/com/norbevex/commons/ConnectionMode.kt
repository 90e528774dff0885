/*
 * Pairs two independent flags, one for audio and one for video.
 */
package com.norbevex.commons

data class ConnectionMode(
    val audio:Boolean,
    val video:Boolean
)
