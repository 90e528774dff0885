/*
 * Describes one row of a list response as Gson reads it: a title, a button, layout hints from
 * more_type and output_type, and a link. Items arrive under the video, live, poster or channels
 * keys into separate lists, each marked DataWrapper.
 */
package com.norbevex.features.home.model

import com.norbevex.core.models.MoreLink
import com.norbevex.core.models.Video
import com.google.gson.annotations.DataWrapper
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so any key may be absent and callers must check
 * each list.
 */
data class Row(
    val type: String? = null,
    val title: Title? = null,

    @SerializedName("button")
    val actionButton: ActionButton? = null,

    val id: String? = null,

    @SerializedName("more_type")
    val moreType: MoreType? = null,

    @SerializedName("output_type")
    val outputType: OutputType? = null,
    val link: MoreLink? = null,

    @field:DataWrapper
    @SerializedName("video")
    val videos: ArrayList<Video>? = null,

    @field:DataWrapper
    @SerializedName("live")
    val liveVideos: ArrayList<LiveVideo>? = null,

    @field:DataWrapper
    @SerializedName("poster")
    val posters: ArrayList<Poster>? = null,

    @field:DataWrapper
    @SerializedName("channels")
    val channels: ArrayList<Channel>? = null
)
