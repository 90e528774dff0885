/*
 * Keeps shared string keys and default values, and offers a recursive debug logger for views
 * nested under a ViewGroup.
 */
package com.norbevex.commons

import android.view.ViewGroup
import timber.log.Timber

object CommonUtils {
    var KEY_COMPRESSION_IS_IN_PROGRESS = "key_compression_is_in_progress"

    var KEY_EXPLORE_TITLE = "KEY_EXPLORE_TITLE"
    var KEY_EXPLORE_ENABLED = "KEY_EXPLORE_ENABLED"
    var KEY_TV_ENABLED = "KEY_TV_ENABLED"
    const val DEFAULT_EXPLORE_ENABLED = "0"
    var DEFAULT_TV_ENABLED = "1"
    /**
     * Walks depth-first: a nested ViewGroup is logged before its own children, then recursed into,
     * while a leaf view is logged once; recursion depth grows with the hierarchy's depth.
     */
    fun printAllChildren(viewGroup :ViewGroup){
        viewGroup.views.forEach { view ->
            when (view) {
                is ViewGroup -> {
                    Timber.d("printAllChildren_viewGroup:[%s], visibility:[%s]", view, view.readableVisibility)
                    printAllChildren(view)
                }
                else -> {
                    Timber.d("printAllChildren_child:[%s], visibility:[%s]", view, view.readableVisibility)
                }
            }
        }
    }
}
