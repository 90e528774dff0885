/*
 * Lists the values of a row's more_type field, each read from its lowercase JSON string.
 */
package com.norbevex.features.home.model

import com.google.gson.annotations.SerializedName

enum class MoreType {

    @SerializedName("slider")
    SLIDER,

    @SerializedName("grid")
    GRID,

    @SerializedName("detailside")
    DETAIL_SIDE,

    @SerializedName("single")
    SINGLE,

    @SerializedName("infinity")
    INFINITY
}
