/*
 * Carries seven nullable string fields, including a count held as text, in a Parcelable data
 * class.
 */
package com.norbevex.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Category(val name: String?, val id: String?, val imgSrc: String?, val videoCnt: String?, val patternBgSrc: String?, val patternBgColor: String?, val patternIconSrc: String?) :
        Parcelable
