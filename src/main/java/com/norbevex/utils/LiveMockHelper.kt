/*
 * Builds fixed LiveStatus and NewLiveItem samples for the live feature. They cover a connected
 * stream, a disconnected stream with and without stats, and a disconnected stream with an empty
 * title. The item builders call the status builders, so editing a status changes every item built
 * on it. Each call constructs new objects, and nothing is cached between calls.
 */
package com.norbevex.utils

import com.norbevex.commons.LIVE_STATUS_TYPE
import com.norbevex.commons.LiveStat
import com.norbevex.commons.LiveStatus
import com.norbevex.commons.LiveStatusAttrs
import com.norbevex.commons.LiveStreamerProfile
import com.norbevex.commons.NewLiveItem
import com.norbevex.commons.OnePing
import com.norbevex.commons.StreamLine

object LiveMockHelper {

    /**
     * Every attribute is null, including show_stat.
     */
    fun connectedStatus(): LiveStatus {
        // Every attribute is null, so code reading a connected status gets no text and no
        // show_stat flag from it.
        return LiveStatus(LIVE_STATUS_TYPE.connected, LiveStatusAttrs(
                show_stat = null,
                text = null,
                cover = null,
                show_loading = null,
                profile_pos = null,
                comming_soon_time = null,
                comming_soon_date = null,
                readable_start_date = null))
    }

    /**
     * This differs from disconnectedStatusWithStats only in show_stat being false.
     */
    fun disconnectedStatusNoStats(): LiveStatus {
        return LiveStatus(LIVE_STATUS_TYPE.disconnected, LiveStatusAttrs(
                show_stat = false,
                text = "فعلا قطه!", //Persian text: "disconnected for now!"
                cover = null,
                show_loading = null,
                profile_pos = null,
                comming_soon_time = null,
                comming_soon_date = null,
                readable_start_date = null))
    }

    /**
     * Uses the same text as disconnectedStatusNoStats but sets show_stat to true. Both the
     * with-stats item and the empty-title item use this status.
     */
    fun disconnectedStatusWithStats(): LiveStatus {
        return LiveStatus(LIVE_STATUS_TYPE.disconnected, LiveStatusAttrs(
                show_stat = true,
                text = "فعلا قطه!", //Persian text: "disconnected for now!"
                cover = null,
                show_loading = null,
                profile_pos = null,
                comming_soon_time = null,
                comming_soon_date = null,
                readable_start_date = null))
    }

    /**
     * The only sample with a non-null stream_line. That stream line points at an m3u8 playlist and
     * has an empty second argument. Profile, stats, live_code, oneping, stream_priority and
     * username are the same in all four items, so the items differ only in title, status, stream
     * line and thumbnail.
     */
    fun connectedLiveItem(): NewLiveItem {
        // The title is the function name repeated five times, which makes a long string. The
        // OnePing endpoint is its own literal matching Constants.LIVE_SOCKET_END_POINT, so
        // changing that constant leaves these samples unchanged.
        return NewLiveItem(
                title = "connectedLiveItemconnectedLiveItemconnectedLiveItemconnectedLiveItemconnectedLiveItem",
                live_status = connectedStatus(),
                live_code = "live_code_XXX",
                stat = LiveStat(1234567890, 1234567890, 1234567890, null),
                rotatable = null,
                room_status = null,
                guest_room_status = null,
                stream_line = StreamLine("http://player.ooyala.com/player/iphone/xnZjkzdTpGvyDVor9i0CnmswgG9IDuVK.m3u8", ""),
                thumb_mobile = "http://static.assets.example/avt/8437743-1277__8691.jpg",
                profile = LiveStreamerProfile("ZName", "ZUsername", "http://static.assets.example/profile-photo/508603-m.jpg"),
                oneping = OnePing(36000L, "http://live-socket.example:2000"),
                stream_priority = arrayListOf("hls"),
                username = "ZUsername"
        )
    }

    /**
     * This item uses a status with show_stat = false.
     */
    fun disconnectedNoStatsLiveItem(): NewLiveItem {
        // stream_line is null here. The stats are still filled in, even though this status has
        // show_stat set to false. The title repeats the function name three times.
        return NewLiveItem(
                title = "disconnectedNoStatsLiveItemdisconnectedNoStatsLiveItemdisconnectedNoStatsLiveItem",
                live_status = disconnectedStatusNoStats(),
                live_code = "live_code_XXX",
                stat = LiveStat(1234567890, 1234567890, 1234567890, null),
                rotatable = null,
                room_status = null,
                guest_room_status = null,
                stream_line = null,
                thumb_mobile = "http://static.assets.example/avt/8426074-6713__1451.jpg",
                profile = LiveStreamerProfile("ZName", "ZUsername", "http://static.assets.example/profile-photo/508603-m.jpg"),
                oneping = OnePing(36000L, "http://live-socket.example:2000"),
                stream_priority = arrayListOf("hls"),
                username = "ZUsername"
        )

    }

    /**
     * This is the same as disconnectedNoStatsLiveItem except for the status, whose show_stat is true,
     * and the description and thumbnail.
     */
    fun disconnectedWithStatsLiveItem(): NewLiveItem {
        // The title repeats the function name five times. Like the no-stats item, it has no
        // stream_line.
        return NewLiveItem(
                title = "disconnectedWithStatsLiveItemdisconnectedWithStatsLiveItemdisconnectedWithStatsLiveItemdisconnectedWithStatsLiveItemdisconnectedWithStatsLiveItem",
                live_status = disconnectedStatusWithStats(),
                live_code = "live_code_XXX",
                stat = LiveStat(1234567890, 1234567890, 1234567890, null),
                rotatable = null,
                room_status = null,
                guest_room_status = null,
                stream_line = null,
                thumb_mobile = "http://static.assets.example/avt/4404074-9758__6828.jpg",
                profile = LiveStreamerProfile("ZName", "ZUsername", "http://static.assets.example/profile-photo/508603-m.jpg"),
                oneping = OnePing(36000L, "http://live-socket.example:2000"),
                stream_priority = arrayListOf("hls"),
                username = "ZUsername"
        )

    }

    /**
     * Matches disconnectedWithStatsLiveItem except for the thumbnail and a title that is an empty
     * string rather than null.
     */
    fun disconnectedWithStatsNoTitleLiveItem(): NewLiveItem {
        return NewLiveItem(
                title = "",
                live_status = disconnectedStatusWithStats(),
                live_code = "live_code_XXX",
                stat = LiveStat(1234567890, 1234567890, 1234567890, null),
                rotatable = null,
                room_status = null,
                guest_room_status = null,
                stream_line = null,
                thumb_mobile = "http://static.assets.example/avt/5692227-9712__8894.jpg",
                profile = LiveStreamerProfile("ZName", "ZUsername", "http://static.assets.example/profile-photo/508603-m.jpg"),
                oneping = OnePing(36000L, "http://live-socket.example:2000"),
                stream_priority = arrayListOf("hls"),
                username = "ZUsername"
        )

    }


}
