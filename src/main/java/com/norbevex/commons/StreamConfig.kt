/*
 * Holds one stream's settings as a data class, whose generated equals, hashCode and copy cover all
 * fifteen properties.
 */
package com.norbevex.commons

import java.util.ArrayList

data class StreamConfig(
        val enable: Boolean,
        val title: String?,
        val id: Long,
        val idle_time: Long,
        val message: String?,
        val video_bitrate: ArrayList<String>?,
        val video_size: ArrayList<String>?,
        val fps_range: ArrayList<String>?,
        val channel_count: ArrayList<String>?,
        val key_frame_interval: Int?,
        val ingestpoint_url: String?,
        val connection_mode: ConnectionMode?,
        val audio_bitrate: SampleRate?,
        val sample_rate: SampleRate?,
        val liveEnable:FeatureToggle?
) {
}
