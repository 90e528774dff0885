/*
 * Holds one channel as a read-only data class that can be used wherever a BaseItem is expected.
 */
package com.norbevex.commons

import com.garrinix.androidcore.commons.BaseItem

/**
 * Only descr, name and pic may be null; the other fields are always set.
 */
data class LiveChannel(
        val id: Long,
        val title: String,
        val thumb_s: String,
        val thumb_m: String,
        val thumb_b: String,
        val url: String,
        val visit_cnt: Long,
        val descr: String?,
        val name: String?,
        val pic: String?
) : BaseItem
