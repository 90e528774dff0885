/*
 * Holds a boost's link, texts and colour theme as parsed by Gson, and every field may be null.
 */
package com.norbevex.features.player

import com.google.gson.annotations.SerializedName

data class Boost(
        val link: String?,
        @SerializedName("descr")
        val description: String?,
        val title: String?,
        @SerializedName("button_text")
        val buttonText: String?,
        val theme: Theme?
) {
    data class Theme(
            val colorBackground: String?,
            val colorText: String?
    )
}
