/*
 * Channel entry that Gson builds from JSON, with follower_cnt mapped to followerCount. As a
 * Sliding item it always reports the CHANNEL output type and uses its id as the sliding id.
 */
package com.norbevex.features.home.model

import com.google.gson.annotations.DataWrapper
import com.google.gson.annotations.SerializedName

//  type	کد sliding	پارامتر لازم با نوع	توضیح
//  channel	ID	ID	آیدی کانال
open class Channel(val type: String?,
                   val id: String,
                   val username: String?,
                   val avatar: String?,
                   val name: String?,
                   val displayName: String?,
                   @SerializedName("follower_cnt") val followerCount: String?,
                   val priority: String?,
                   val link: String?,
                   @field:DataWrapper var follow: Follow?) : Sliding {
    override val outputType: OutputType
        get() = OutputType.CHANNEL
    override val slidingId: String
        get() = id

    /**
     * True only when status equals "follow" exactly; a null follow or status gives false.
     */
    fun isFollow(): Boolean {
        return follow?.status?.contentEquals(Follow.STATUS_FOLLOW) ?: false
    }
}
