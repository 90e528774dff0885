/*
 * Holds five read-only values. online_cnt is kept as a String, while total_cnt is a Long.
 */
package com.norbevex.commons

data class LiveChangeStatus(
    val live_code: String,
    val online_cnt: String,
    val video_time: Long,
    val total_cnt: Long,
    val title : String
)
