/*
 * Holds whether HLS is enabled and its link, both nullable.
 */
package com.norbevex.features.player.model

data class Hls(
    val enable: Boolean?,
    val link: String?
)
