/*
 * Models a video item that Gson fills and then post-processes. Post-processing turns the HTML
 * title into styled text and a numeric duration into display time. The item reports the VIDEO
 * output type and uses its id as the sliding id. Callers read the title through getTitle, which
 * prefers the processed form.
 */
package com.norbevex.core.models

import android.text.Spanned
import com.norbevex.core.utils.PostProcessable
import com.norbevex.core.utils.StringUtils
import com.norbevex.features.home.model.Channel
import com.norbevex.features.home.model.OutputType
import com.norbevex.features.home.model.Sliding
import com.google.gson.annotations.DataWrapper
import com.google.gson.annotations.SerializedName

data class Video(val id: String,
                 val uid: String,
                 private var title: String?,
                 private var spannedTitle: Spanned?,
                 var username: String?,
                 var description: String?,
                 @SerializedName("visit_cnt") var visitCount: String?,
                 @SerializedName("sdate") var publishedDate: String?,
                 @SerializedName("small_poster") var smallPoster: String?,
                 @SerializedName("big_poster") var bigPoster: String?,
                 var profilePhoto: String?,
                 private var duration: Int?,
                 var time: String?,
                 @DataWrapper var channel: Channel?): PostProcessable, Sliding {

    /**
     * Runs after Gson fills the fields. Without a duration, time keeps the value Gson gave it.
     */
    override fun gsonPostProcess() {
        spannedTitle = StringUtils.fromHtml(title)
        // When a duration is present, the formatted value replaces any time Gson read.
        duration?.let { time = StringUtils.formatSecondsToTime(it) }
    }

    override val outputType: OutputType
        get() = OutputType.VIDEO

    override val slidingId: String
        get() = id

    /**
     * Falls back to the raw title when no styled title exists; if both are null, the result is
     * null.
     */
    fun getTitle(): CharSequence? = spannedTitle ?: title
}
