/*
 * Groups several VideoItem entries into one detail row of item type 5. The row is filled through
 * push, and it implements Parcelable with an empty writeToParcel and a Parcel constructor that
 * reads nothing.
 */
package com.norbevex.models.entities

import android.os.Parcel
import android.os.Parcelable
import com.norbevex.model.VideoItem

class BundledVideoListItem : BaseDetailRow, Parcelable {

    val bundledData: ArrayList<VideoItem> = ArrayList()

    /**
     * Item type 5 tells this row apart from other BaseDetailRow kinds, such as HomeAdsRow with 0.
     */
    override fun getItemType() = 5

    constructor()

    constructor(source: Parcel) : this()

    fun push(vararg videos: VideoItem) {
        // Appends the videos in argument order and keeps duplicates; a call with no arguments
        // leaves the list unchanged.
        bundledData.addAll(listOf(*videos))
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BundledVideoListItem> = object : Parcelable.Creator<BundledVideoListItem> {
            override fun createFromParcel(source: Parcel): BundledVideoListItem = BundledVideoListItem(source)
            override fun newArray(size: Int): Array<BundledVideoListItem?> = arrayOfNulls(size)
        }
    }
}
