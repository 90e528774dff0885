/*
 * Wraps the JSON "next" string from links under the name more.
 */
package com.norbevex.core.models

import com.google.gson.annotations.SerializedName

data class MoreLink(@SerializedName("next") val more: String)
