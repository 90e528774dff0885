/*
 * Holds a report reason's id, read from reason_id, and its text.
 */
package com.norbevex.features.player.model

import com.google.gson.annotations.SerializedName

data class ReportCategory(
    @SerializedName("reason_id")
    val reasonId: String?,
    val text: String?
)
