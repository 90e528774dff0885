/*
 * Follow state that Gson reads from JSON. status and link are var, so they can change after
 * parsing; status is compared against the constants below.
 */
package com.norbevex.features.home.model

import com.google.gson.annotations.SerializedName

data class Follow(val type: String?,
                  val id: String?,
                  var status: String?,
                  var link: String?,
                  @SerializedName("userid") val userId: String?,
                  @SerializedName("follower_cnt") val followerCount: String?) {
    companion object {
        const val STATUS_LOGIN = "login"
        const val STATUS_FOLLOW = "follow"
        const val STATUS_UNFOLLOW = "unfollow"
    }
}
