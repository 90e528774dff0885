package com.norbevex.features.home.model

import com.google.gson.annotations.SerializedName

/**
 * Gson reads link_type into a LinkType and link_key into linkKey.
 */
data class Link(
        @SerializedName("link_type") var linkType: LinkType?,
        @SerializedName("link_key") var linkKey: String?)
