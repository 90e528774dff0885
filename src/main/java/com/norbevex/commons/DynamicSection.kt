/*
 * Describes one list section as optional info plus optional video items, usable as a BaseItem.
 */
package com.norbevex.commons

import com.garrinix.androidcore.commons.BaseItem

data class DynamicSection(
    val info: DynamicSectionInfo?,
    val data: List<KVideoItem>?,
    var isLoadingTag: Boolean,
    var isTagAdded: Boolean = false
) : BaseItem
