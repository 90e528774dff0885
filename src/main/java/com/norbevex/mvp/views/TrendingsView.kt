/*
 * Declares calls to bind trending items with a refresh flag, show an empty state, and signal
 * whether the whole page loaded; it extends View, not BaseView.
 */
package com.norbevex.mvp.views

import com.norbevex.commons.TrendingVideoItem
import java.util.ArrayList

interface TrendingsView : View {
    fun bindTrendings(mVideosList: ArrayList<TrendingVideoItem>, isRefresh: Boolean)
    fun showEmptyTrendings()
    fun onWholePageLoaded()
    fun onWholeNotLoaded()
}
