/*
 * Holds one live stream entry read by Gson, mapping live_code and thumb_mobile onto fields, and
 * serves as a Sliding item reporting OutputType.LIVE with its id as slidingId.
 */
package com.norbevex.features.home.model

import android.text.Spanned
import com.norbevex.core.utils.PostProcessable
import com.norbevex.core.utils.StringUtils
import com.google.gson.annotations.DataWrapper
import com.google.gson.annotations.SerializedName

data class LiveVideo(
    val id: String,
    private var title: String?,
    private var spannedTitle: Spanned?,
    @SerializedName("live_code")
    val code: String?,
    @SerializedName("thumb_mobile")
    val thumbnail: String?,
    var username: String?,
    @SerializedName("stat")
    var stat: LiveStat?,
    @field:DataWrapper
    var channel: Channel?
) : PostProcessable, Sliding {

    override fun gsonPostProcess() {
        // Fills the Spanned title from the raw title, which getTitle then prefers.
        spannedTitle = StringUtils.fromHtml(title)
    }

    fun getTitle(): CharSequence? {
        // Falls back to the raw string when the Spanned title is still null.
        return spannedTitle ?: title
    }

    override val outputType: OutputType
        get() = OutputType.LIVE

    override val slidingId: String
        get() = id
}
