/*
 * Holds a like's link, status and count (JSON cnt); isLiked matches status exactly, so null gives
 * false.
 */
package com.norbevex.features.player.model

import com.google.gson.annotations.SerializedName

data class Like(
    var link: String?,
    var status: String?,
    @SerializedName("cnt")
    var count: String?
) {
    fun isLiked() = status.equals("like", false)
}
