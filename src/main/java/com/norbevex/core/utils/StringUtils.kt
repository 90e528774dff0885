/*
 * Small text helpers: pulling integers out of a string, formatting a count of seconds as a clock
 * time, and parsing HTML into a Spanned with the call that fits the API level.
 */
package com.norbevex.core.utils

import android.os.Build
import android.text.Html
import android.text.Spanned
import java.util.regex.Pattern

object StringUtils {

    /**
     * "a12b3" gives [12, 3]; a digit run too large for Int makes toInt throw
     * NumberFormatException.
     */
    fun extractNumbers(stringContainingNumbers: String): List<Int> {
        val matchList = mutableListOf<Int>()
        val matcher = Pattern.compile("(\\d+)").matcher(stringContainingNumbers)
        while (matcher.find()) {
            matchList.add(matcher.group().toInt())
        }
        return matchList
    }

    /**
     * Null or non-numeric input, such as "12s", returns an empty string instead of throwing.
     */
    fun formatSecondsToTime(totalSeconds: String?): String {
        return if (totalSeconds != null) formatSecondsToTime(totalSeconds.toIntOrNull()
            ?: return "") else ""
    }

    /**
     * 3725 gives "1:02:05"; 125 has zero hours and gives "02:05".
     */
    fun formatSecondsToTime(totalSeconds: Int): String {
        val seconds = totalSeconds % 60
        val minutes = (totalSeconds / 60) % 60
        val hours = (totalSeconds / 60) / 60
        return if (hours != 0)
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        else
            String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * FROM_HTML_MODE_LEGACY on API 24 and above keeps the parsing of the older single-argument
     * call used below that level.
     */
    fun fromHtml(html: String?): Spanned {
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
    }

}
