package com.norbevex.utils

import com.greenfrvr.hashtagview.HashtagView

/**
 * Text makers for the tags shown in a HashtagView.
 */
object Transformers {
    /** Shows each tag with a leading '#'. */
    @JvmField
    val HASH = HashtagView.DataTransform<String> { item -> "#$item" }
}
