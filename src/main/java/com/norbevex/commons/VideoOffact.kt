/*
 * Holds a download reply (an error type and message, alert text and a list of streams) and answers
 * queries by profile string.
 */
package com.norbevex.commons

import android.content.Context
import android.text.TextUtils
import com.garrinix.androidcore.commons.BaseItem
import com.garrinix.util.LocaleUtils

data class VideoOffact(
        private val type: String? = null,
        val errorMessage: String? = null,
        val offact: String? = null,
        val download_alert: String? = null,
        val stream: ArrayList<Stream>? = null
) : BaseItem {
    /**
     * True only when type equals "error"; a null or empty type gives false.
     */
    fun downloadExceeded(): Boolean = !TextUtils.isEmpty(type) && type == "error"
    fun hasHDProfile(): Boolean = stream?.any { item -> item.profile == "720p" } ?: false
    /**
     * Returns the index of the first "720p" stream, or -1 when none matches or stream is null.
     */
    fun getHdProfileIndex(): Int = stream?.indexOfFirst { item -> item.profile == "720p" } ?: -1
    fun getProfileSize(profile: String): Long = stream?.find { item -> item.profile == profile }?.size ?: 0
    /**
     * Formats the first matching stream's size with Persian digits; returns an empty string when
     * no stream matches.
     */
    fun getHumanReadableProfileSize(context: Context, profile: String): String = stream?.find { item -> item.profile == profile }?.let { item -> LocaleUtils.toPersianDigits(item.getHumanReadableSize(context)) }
            ?: ""
}
