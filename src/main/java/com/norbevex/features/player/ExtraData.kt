/*
 * Gson model holding the end boost (JSON endHtml) and the overlay boost (JSON link).
 */
package com.norbevex.features.player

import com.google.gson.annotations.SerializedName

data class ExtraData(
    @SerializedName("endHtml")
    val endBoost: Boost?,
    @SerializedName("link")
    val link: OverlayBoost?
) {
    data class OverlayBoost(
        val title: String?,
        val link: String?
    )
}
