/*
 * Wraps the single non-null status string for a room status change.
 */
package com.norbevex.commons

data class RoomStatusChangeResponse(
    val status: String
)
