/*
 * Pairs two optional strings, hls and rtmp, as a data class.
 */
package com.norbevex.commons

data class StreamLine(
        val hls: String?,
        val rtmp: String?

) {
}
