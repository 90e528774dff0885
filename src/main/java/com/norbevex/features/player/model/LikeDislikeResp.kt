/*
 * Wraps the like result, which is read from the JSON data field.
 */
package com.norbevex.features.player.model

import com.google.gson.annotations.SerializedName

data class LikeDislikeResp(
    @SerializedName("data")
    val like: Like?
)
