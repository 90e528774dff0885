/*
 * Models one live stream entry; live_status, live_code, oneping, stream_priority and username are
 * non-null, and the other fields may be null.
 */
package com.norbevex.commons

import com.garrinix.androidcore.commons.BaseItem

data class NewLiveItem(
    val title: String?,
    val live_status: LiveStatus,
    val live_code: String,
    val stat: LiveStat?,
    val rotatable: Boolean?,
    val room_status: LiveRoomStatus?,
    val guest_room_status: LiveRoomStatus?,
    val stream_line: StreamLine?,
    val thumb_mobile: String?,
    val profile: LiveStreamerProfile?,
    val oneping: OnePing,
    val stream_priority: ArrayList<String>,
    val username: String
): BaseItem
