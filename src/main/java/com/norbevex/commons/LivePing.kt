/*
 * Holds a ping url and an Int duration; socket_server and room_status_api may be null.
 */
package com.norbevex.commons

data class LivePing(
        val url: String,
        val duration: Int,
        val socket_server: String?,
        val room_status_api: String?
)
