/*
 * Describes one uploaded video, always reporting the VIDEO view type, and formats its string
 * duration and visit count for display.
 */
package com.norbevex.commons

import com.garrinix.util.LocaleUtils
import java.text.DecimalFormat
import java.util.Locale

data class MyVideosUploadedItem(
    val small_poster: String?,
    var title: String?,
    val uid: String?,
    val duration: String?,
    val visit_cnt: String?,
    val deleteurl: String?,
    val sdate: String?
): MyVideoItem {

    /**
     * For example, 3725 seconds gives 1:02:05, while 125 gives 02:05 because hours is zero.
     */
    private fun timeConversion(totalSeconds: Int): String {

        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 60 / 60

        if (hours == 0) return String.format("%02d:%02d", minutes, seconds)
        return String.format("%d:%02d:%02d", hours, minutes, seconds)
    }

    fun getParsedDuration(): String {
        if (duration.isNullOrEmpty()) return ""
        // A non-numeric duration makes toInt throw NumberFormatException.
        return timeConversion(duration!!.toInt())
    }

    override val viewType: Int
        get() = MyVideoItem.VIDEO

    /**
     * Groups digits with English separators, so 1234567 becomes 1,234,567, before
     * LocaleUtils.toPersianDigits.
     */
    fun getVisit_cntFormatted(): String = LocaleUtils.toPersianDigits(
        DecimalFormat.getInstance(Locale.ENGLISH).format(Integer.valueOf(visit_cnt))
    )
}
