package com.norbevex.features.home.model

import com.google.gson.annotations.SerializedName

/**
 * Gson maps each lowercase JSON value to the matching constant; a value not listed here
 * deserializes as null.
 */
enum class LinkType {
    @SerializedName("list") LIST,
    @SerializedName("web") WEB,
    @SerializedName("login") LOGIN,
    @SerializedName("follow") FOLLOW,
    @SerializedName("unfollow") UNFOLLOW,
    @SerializedName("video") VIDEO,
    @SerializedName("category") CATEGORY,
    @SerializedName("channel") CHANNEL,
    @SerializedName("nolink") NOLINK
}
