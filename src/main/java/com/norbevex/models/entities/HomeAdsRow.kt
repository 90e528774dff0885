/*
 * Wraps a list of advertisement items as a detail row of item type 0 that can pass through a
 * Parcel. writeToParcel writes the list, and the Parcel constructor reads it back in the same
 * order.
 */
package com.norbevex.models.entities

import android.os.Parcel
import android.os.Parcelable

data class HomeAdsRow(
        val mAdvertiseItems: ArrayList<AdvertiseItem>) : BaseDetailRow(), Parcelable {

    override fun getItemType() = 0

    constructor(source: Parcel) : this(
            ArrayList<AdvertiseItem>().apply {
                // Must read exactly what writeToParcel writes, one list, so changes to either side
                // have to be made in both.
                source.readList(this, AdvertiseItem::class.java.classLoader)
            }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(mAdvertiseItems)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<HomeAdsRow> = object : Parcelable.Creator<HomeAdsRow> {
            override fun createFromParcel(source: Parcel): HomeAdsRow = HomeAdsRow(source)
            override fun newArray(size: Int): Array<HomeAdsRow?> = arrayOfNulls(size)
        }
    }


}
