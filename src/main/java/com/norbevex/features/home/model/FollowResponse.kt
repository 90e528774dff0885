package com.norbevex.features.home.model

import com.google.gson.annotations.SerializedName

/**
 * Holds the Follow that Gson reads from the "data" field.
 */
data class FollowResponse(@SerializedName("data") val follow: Follow?)
