/*
 * Holds a nullable list of Video entries, so callers must handle a missing list.
 */
package com.norbevex.features.player.model

import java.util.ArrayList

data class VideoRelatedResp(
        val data: ArrayList<Video>?
)
