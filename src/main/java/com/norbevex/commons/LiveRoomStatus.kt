/*
 * Holds four nullable String fields, kept as text and not parsed into other types here.
 */
package com.norbevex.commons

data class LiveRoomStatus(
        val can_comment: String?,
        val can_like: String?,
        val show_comment: String?,
        val show_like: String?
)
