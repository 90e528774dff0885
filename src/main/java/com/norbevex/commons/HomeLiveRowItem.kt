/*
 * Describes a row with a type, a count, an optional title and two address strings, and makes it
 * Parcelable. The Parcel constructor must read fields in the same order that writeToParcel writes
 * them, because CREATOR rebuilds each item from that sequence.
 */
package com.norbevex.commons

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class HomeLiveRowItem(val type: String,
                           val live_cnt: Int,
                           val title: String?,
                           val live_one_address: String,
                           val live_list_address: String?) : Parcelable {
    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeInt(live_cnt)
        dest.writeString(title)
        dest.writeString(live_one_address)
        dest.writeString(live_list_address)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeLiveRowItem> = object : Parcelable.Creator<HomeLiveRowItem> {
            override fun createFromParcel(source: Parcel): HomeLiveRowItem {
                return HomeLiveRowItem(source)
            }

            override fun newArray(size: Int): Array<HomeLiveRowItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
