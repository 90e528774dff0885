/*
 * Groups plain string fields with nested setting objects. Of those objects only changestatus is
 * non-null, so checkbitrate, liveping, config and profile each need a null check.
 */
package com.norbevex.commons

data class LiveInitAttributes(
        val userid: String,
        val title: String,
        val ingest_point: String,
        val checkbitrate: CheckBitRate?,
        val liveping: LivePing?,
        val changestatus: ChangeStatus,
        val live_code: String,
        val online_cnt: String,
        val config: StreamConfig?,
        val profile: LiveStreamerProfile?
)
