/*
 * Holds a preview's type and source strings and makes them Parcelable, writing and reading both
 * strings in the same order.
 */
package com.norbevex.commons

import android.os.Parcel
import android.os.Parcelable

data class VideoPreview(
        val type: String?,
        val src: String?) : Parcelable {
    /**
     * Reads type and then src, the order writeToParcel writes them; swapping either side would
     * exchange the two fields.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(type)
        dest?.writeString(src)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoPreview> = object : Parcelable.Creator<VideoPreview> {
            override fun createFromParcel(source: Parcel): VideoPreview = VideoPreview(source)
            override fun newArray(size: Int): Array<VideoPreview?> = arrayOfNulls(size)
        }
    }
}
