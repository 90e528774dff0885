/*
 * Wraps one nullable Video, so callers must check data before use.
 */
package com.norbevex.features.player.model

data class VideoShowResp(
        val data: Video?
)
