/*
 * Gson-parsed title block: every field is nullable, and the two color fields map from snake_case
 * JSON keys.
 */
package com.norbevex.features.home.model

import com.google.gson.annotations.SerializedName

data class Title(
    val text: String?,
    val caption: String?,
    val icon: String?,
    val badge: String?,
    val link: Link?,
    @SerializedName("caption_color") val captionColor: String?,
    @SerializedName("text_color") val textColor: String?
)
