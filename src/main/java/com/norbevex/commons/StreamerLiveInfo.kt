/*
 * Both fields are nullable, and online_cnt is kept as a String rather than a number.
 */
package com.norbevex.commons

data class StreamerLiveInfo(
        val online_cnt: String?,
        val connection_status: LIVE_CONNECTION_STATUS?,
) {
}
