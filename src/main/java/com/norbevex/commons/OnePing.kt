/*
 * Ping settings: Gson fills periodInMillis from the JSON key duration, and socket_server may be
 * null.
 */
package com.norbevex.commons

import com.google.gson.annotations.SerializedName

data class OnePing(
        @SerializedName("duration")
        val periodInMillis: Long,
        val socket_server: String?
)
