/*
 * Carries a list type and list id through a Parcel, and CREATOR rebuilds instances from one.
 */
package com.norbevex.commons

import android.os.Parcel
import android.os.Parcelable

data class DynamicListArg(
    val listType: String,
    val listId:String
):Parcelable {

    /**
     * Reads in the order writeToParcel writes, listType then listId; changing either order would
     * swap the two values.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    /**
     * When dest is null, nothing is written.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(listType)
        dest?.writeString(listId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DynamicListArg> = object : Parcelable.Creator<DynamicListArg> {
            override fun createFromParcel(source: Parcel): DynamicListArg = DynamicListArg(source)
            override fun newArray(size: Int): Array<DynamicListArg?> = arrayOfNulls(size)
        }
    }
}
