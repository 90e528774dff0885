/*
 * Holds one video list entry for an adapter and derives display text from its raw strings: the
 * date, duration and visit count come back with Persian digits. The Parcel constructor reads
 * fields by position in the same order writeToParcel writes them, so adding or moving a field
 * means changing both places together. The formatted duration and visit count parse their strings
 * again on every read.
 */
package com.norbevex.commons

import android.os.Parcel
import android.os.Parcelable
import com.norbevex.ui.adapters.AdapterConstants
import com.norbevex.ui.adapters.ViewType
import com.garrinix.androidcore.commons.BaseItem
import com.garrinix.util.LocaleUtils
import java.text.DecimalFormat
import java.util.Locale

data class KVideoItem(
    val small_poster: String?,
    var title: String?,
    val uid: String?,
    val username: String?,
    val sender_name: String?,
    val visit_cnt: String?,
    val sdate: String?,
    val video_date_status: String?,
    val official: String?,
    val preview: VideoPreview?,
    val autoplay: Boolean?,
    val profilePhoto: String?,
    val duration: String?,
    val pic: String?,
    val more_id: String?,
    val more_type: String?
) : ViewType, Parcelable, BaseItem {
    /**
     * Reads the fields in write order. autoplay comes back true only when the stored int is 1, so
     * a null autoplay is restored as false.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable<VideoPreview>(VideoPreview::class.java.classLoader),
        1 == source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    /**
     * Splits a second count into hours, minutes and seconds and leaves out the hour part when it
     * is zero. For example, 3725 gives 1:02:05, while 125 gives 02:05.
     */
    private fun timeConversion(totalSeconds: Int): String {
        val MINUTES_IN_AN_HOUR = 60
        val SECONDS_IN_A_MINUTE = 60
        val seconds = totalSeconds % MINUTES_IN_AN_HOUR
        val totalMinutes = totalSeconds / SECONDS_IN_A_MINUTE
        val minutes = totalMinutes % SECONDS_IN_A_MINUTE
        val hours = totalMinutes / MINUTES_IN_AN_HOUR
        return if (hours == 0) String.format(
            "%02d:%02d",
            minutes,
            seconds
        ) else String.format("%d:%02d:%02d", hours, minutes, seconds)
    }

    val formattedDate: String
        get() = LocaleUtils.toPersianDigits(sdate)
    val formattedDuration: String
        get() {
            // Integer.parseInt throws NumberFormatException if duration is null or is not a whole
            // number.
            return LocaleUtils.toPersianDigits(timeConversion(Integer.parseInt(duration)))
        }
    /**
     * Returns the same text as formattedDuration but keeps ASCII digits, and it fails on the same
     * inputs.
     */
    val parsedDuration: String
        get() = timeConversion(Integer.parseInt(duration))
    override val viewType: Int
        get() = AdapterConstants.FOLLOWERS_VIDEOS
    val visit_cntFormatted: String
        get() {
            // Groups thousands with English separators before the digits are converted. For
            // example, "1234567" becomes 1,234,567, then Persian digits. A null or non-numeric
            // visit_cnt throws NumberFormatException.
            return LocaleUtils.toPersianDigits(
                DecimalFormat.getInstance(Locale.ENGLISH).format(Integer.valueOf(visit_cnt))
            )
        }
    val isNew: Boolean
        get() { return  video_date_status == "new" }

    /**
     * When dest is null, nothing is written. The write order must match the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(small_poster)
        dest?.writeString(title)
        dest?.writeString(uid)
        dest?.writeString(username)
        dest?.writeString(sender_name)
        dest?.writeString(visit_cnt)
        dest?.writeString(sdate)
        dest?.writeString(video_date_status)
        dest?.writeString(official)
        dest?.writeParcelable(preview, 0)
        // Both null and false are written as 0.
        dest?.writeInt((if (autoplay == true) 1 else 0))
        dest?.writeString(profilePhoto)
        dest?.writeString(duration)
        dest?.writeString(pic)
        dest?.writeString(more_id)
        dest?.writeString(more_type)
    }

    override fun describeContents() = 0
    val isOfficial: Boolean?
        get() { return official?.contains("yes") }

    val isTag: Boolean
        get() { return more_type =="tag" }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KVideoItem> = object : Parcelable.Creator<KVideoItem> {
            override fun createFromParcel(source: Parcel): KVideoItem {
                return  KVideoItem(source)
            }

            override fun newArray(size: Int) = arrayOfNulls<KVideoItem>(size)
        }
    }
}
