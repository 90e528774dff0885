/*
 * Wraps one HomeLiveRowItem as a detail row that can travel through an Android Parcel.
 * writeToParcel and the Parcel constructor handle that single field in matching order, and CREATOR
 * calls the constructor when the row is restored.
 */
package com.norbevex.commons

import android.os.Parcel
import android.os.Parcelable

import com.norbevex.models.entities.BaseDetailRow

data class LiveRow(val liveInfo: HomeLiveRowItem) : BaseDetailRow(), Parcelable {
    /**
     * Rebuilds the row by reading back the one parcelable that writeToParcel wrote. It passes
     * HomeLiveRowItem's class loader so the nested type can be resolved.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<HomeLiveRowItem>(HomeLiveRowItem::class.java.classLoader)
    )

    override fun getItemType() = 6

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(liveInfo, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveRow> = object : Parcelable.Creator<LiveRow> {
            override fun createFromParcel(source: Parcel): LiveRow = LiveRow(source)
            override fun newArray(size: Int): Array<LiveRow?> = arrayOfNulls(size)
        }
    }
}
