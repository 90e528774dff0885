/*
 * Items expose an integer view type, one of three companion constants.
 */
package com.norbevex.commons

import com.garrinix.androidcore.commons.BaseItem

interface MyVideoItem: BaseItem {
    val viewType: Int

    companion object {
        val PROGRESS = 0
        val DIVIDER = 1
        val VIDEO = 2
    }
}
