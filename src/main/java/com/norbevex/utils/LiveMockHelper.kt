package com.norbevex.utils

import com.norbevex.commons.LIVE_STATUS_TYPE
import com.norbevex.commons.LiveStat
import com.norbevex.commons.LiveStatus
import com.norbevex.commons.LiveStatusAttrs
import com.norbevex.commons.LiveStreamerProfile
import com.norbevex.commons.NewLiveItem
import com.norbevex.commons.OnePing
import com.norbevex.commons.StreamLine

/**
 * These builders return fixed live items for the connected and disconnected display states.
 */
object LiveMockHelper {

    /**
     * Every attribute is null, including active.
     */
    fun connectedStatus(): LiveStatus {
        return LiveStatus(LIVE_STATUS_TYPE.connected, LiveStatusAttrs(
                active = null,
                disconnectText = null,
                ended_at = null,
                viewDAU = null,
                viewMAU = null,
                likeCount = null,
                viewCount = null,
                userCount = null))
    }

    /**
     * This differs from disconnectedStatusWithStats only in active being false.
     */
    fun disconnectedStatusNoStats(): LiveStatus {
        return LiveStatus(LIVE_STATUS_TYPE.disconnected, LiveStatusAttrs(
                active = false,
                disconnectText = "فعلا قطه!", //Persian text: "disconnected for now!"
                ended_at = null,
                viewDAU = null,
                viewMAU = null,
                likeCount = null,
                viewCount = null,
                userCount = null))
    }

    fun disconnectedStatusWithStats(): LiveStatus {
        return LiveStatus(LIVE_STATUS_TYPE.disconnected, LiveStatusAttrs(
                active = true,
                disconnectText = "فعلا قطه!", //Persian text: "disconnected for now!"
                ended_at = null,
                viewDAU = null,
                viewMAU = null,
                likeCount = null,
                viewCount = null,
                userCount = null))
    }

    /**
     * This is the only item with a stream_line. The disconnected items pass null for it.
     */
    fun connectedLiveItem(): NewLiveItem {
        return NewLiveItem(
                description = "connectedLiveItemconnectedLiveItemconnectedLiveItemconnectedLiveItemconnectedLiveItem",
                status = connectedStatus(),
                code = "live_code_XXX",
                stat = LiveStat(1234567890, 1234567890, 1234567890, null),
                active = false,
                disconnected_at = null,
                started_at = null,
                stream_line = StreamLine("http://player.ooyala.com/player/iphone/xnZjkzdTpGvyDVor9i0CnmswgG9IDuVK.m3u8", ""),
                thumbnail = "http://static.assets.example/avt/8437743-1277__8691.jpg",
                streamer_profile = LiveStreamerProfile("ZName", "ZUsername", "http://static.assets.example/profile-photo/508603-m.jpg"),
                ping = OnePing(36000L, "http://live-socket.example:2000"),
                player_protocols = arrayListOf("hls"),
                streamer = "ZUsername"
        )
    }

    /**
     * This item uses a status with active = false. Its own active field is false in all four
     * items.
     */
    fun disconnectedNoStatsLiveItem(): NewLiveItem {
        return NewLiveItem(
                description = "disconnectedNoStatsLiveItemdisconnectedNoStatsLiveItemdisconnectedNoStatsLiveItem",
                status = disconnectedStatusNoStats(),
                code = "live_code_XXX",
                stat = LiveStat(1234567890, 1234567890, 1234567890, null),
                active = false,
                disconnected_at = null,
                started_at = null,
                stream_line = null,
                thumbnail = "http://static.assets.example/avt/8426074-6713__1451.jpg",
                streamer_profile = LiveStreamerProfile("ZName", "ZUsername", "http://static.assets.example/profile-photo/508603-m.jpg"),
                ping = OnePing(36000L, "http://live-socket.example:2000"),
                player_protocols = arrayListOf("hls"),
                streamer = "ZUsername"
        )

    }

    /**
     * This is the same as disconnectedNoStatsLiveItem except for the status, whose active is true,
     * and the description and thumbnail.
     */
    fun disconnectedWithStatsLiveItem(): NewLiveItem {
        return NewLiveItem(
                description = "disconnectedWithStatsLiveItemdisconnectedWithStatsLiveItemdisconnectedWithStatsLiveItemdisconnectedWithStatsLiveItemdisconnectedWithStatsLiveItem",
                status = disconnectedStatusWithStats(),
                code = "live_code_XXX",
                stat = LiveStat(1234567890, 1234567890, 1234567890, null),
                active = false,
                disconnected_at = null,
                started_at = null,
                stream_line = null,
                thumbnail = "http://static.assets.example/avt/4404074-9758__6828.jpg",
                streamer_profile = LiveStreamerProfile("ZName", "ZUsername", "http://static.assets.example/profile-photo/508603-m.jpg"),
                ping = OnePing(36000L, "http://live-socket.example:2000"),
                player_protocols = arrayListOf("hls"),
                streamer = "ZUsername"
        )

    }

    /**
     * This is the same as disconnectedWithStatsLiveItem but with an empty description, for the
     * case with no title text.
     */
    fun disconnectedWithStatsNoTitleLiveItem(): NewLiveItem {
        return NewLiveItem(
                description = "",
                status = disconnectedStatusWithStats(),
                code = "live_code_XXX",
                stat = LiveStat(1234567890, 1234567890, 1234567890, null),
                active = false,
                disconnected_at = null,
                started_at = null,
                stream_line = null,
                thumbnail = "http://static.assets.example/avt/5692227-9712__8894.jpg",
                streamer_profile = LiveStreamerProfile("ZName", "ZUsername", "http://static.assets.example/profile-photo/508603-m.jpg"),
                ping = OnePing(36000L, "http://live-socket.example:2000"),
                player_protocols = arrayListOf("hls"),
                streamer = "ZUsername"
        )

    }


}
