/*
 * Holds audience counts for a live stream (online, peak and total) plus a video time that may be
 * null.
 */
package com.norbevex.commons

data class LiveStat(
    val online_cnt: Int,
    val peak_cnt: Int,
    val total_cnt: Int,
    val video_time: Long?
)
