/*
 * Pairs a nullable list of uploaded video items with nullable next-page data.
 */
package com.norbevex.commons

import com.garrinix.androidcore.commons.BaseItem
import com.garrinix.androidcore.commons.NextPage

data class MyVideosResponse(
    val videobyuser: ArrayList<MyVideosUploadedItem>?,
    val ui: NextPage?
) : BaseItem
