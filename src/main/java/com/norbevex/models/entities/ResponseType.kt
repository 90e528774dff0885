/*
 * Gson maps the JSON strings "error" and "success" onto these constants.
 */
package com.norbevex.models.entities

import com.google.gson.annotations.SerializedName

enum class ResponseType {
    @SerializedName("error")
    ERROR,
    @SerializedName("success")
    SUCCESS
}
