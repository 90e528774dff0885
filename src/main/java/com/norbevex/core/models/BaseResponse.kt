/*
 * Base type for Gson responses that carry an optional links block.
 */
package com.norbevex.core.models

import com.google.gson.annotations.SerializedName

open class BaseResponse {
    @SerializedName("links")
    var links: MoreLink? = null
}
