/*
 * Pairs a tag name with its video count.
 */
package com.norbevex.commons

data class UploadTag(val tag_name: String, val video_cnt: Long)
