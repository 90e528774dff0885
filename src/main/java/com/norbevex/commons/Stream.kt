/*
 * Stream with an optional profile and source list, whose size defaults to zero and can be turned
 * into display text.
 */
package com.norbevex.commons

import android.content.Context
import com.garrinix.util.StringUtil
import java.util.ArrayList

data class Stream(
    val profile: String? = null,
    val src: ArrayList<String>? = null,
    val size: Long = 0
) {
    /**
     * Passes the raw size, zero when unset, and the context to StringUtil.humanizeSize.
     */
    fun getHumanReadableSize(context: Context): String = StringUtil.humanizeSize(context, this.size)
}
