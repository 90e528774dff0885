package com.norbevex.features.home.model

import com.google.gson.annotations.SerializedName

/**
 * Live figures kept as strings: a formatted total count and an online count.
 */
data class LiveStat(@SerializedName("formatted_total_cnt") val totalCount: String?,
                    @SerializedName("online_cnt") val onlineCount: String?)
