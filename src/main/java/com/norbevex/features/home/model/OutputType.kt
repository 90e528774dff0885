/*
 * Tags item kinds for rows and Sliding items, each read from its lowercase JSON string.
 */
package com.norbevex.features.home.model

import com.google.gson.annotations.SerializedName

enum class OutputType {
    @SerializedName("video")
    VIDEO,

    @SerializedName("live")
    LIVE,

    @SerializedName("channel")
    CHANNEL,

    @SerializedName("poster")
    POSTER

}
