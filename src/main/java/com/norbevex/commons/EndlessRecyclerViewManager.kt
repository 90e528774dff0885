package com.norbevex.commons

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

/**
 * Calls func when scrolling nears the end of the list. After each call it stays idle until
 * loadingFinished runs, and it never calls again after setIsLastPage(true).
 */
class EndlessRecyclerViewManager(private var mLinearLayoutManager: LinearLayoutManager?,
                                 // Load the next page once the last visible item is this close to the end of the list
                                 private val visibleThreshold: Int, val func: () -> Unit) : RecyclerView.OnScrollListener() {
    constructor(mLinearLayoutManager: LinearLayoutManager, func: () -> Unit) : this(mLinearLayoutManager, 11, func)

    /**
     * The layout manager is given later through updateLayoutManager; until then scrolling is ignored.
     */
    constructor(visibleThreshold: Int, func: () -> Unit) : this(null, visibleThreshold, func)

    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0

    private var isLoading = false
    private var mIsLastPage = false

    fun setIsLastPage(isLastPage: Boolean) {
        this.mIsLastPage = isLastPage
    }

    /**
     * Must be called once each page arrives, or no further page is ever requested.
     */
    fun loadingFinished() {
        isLoading = false
    }

    fun setLoadingFinished() = loadingFinished()

    /**
     * The manager must be a LinearLayoutManager or a subclass such as GridLayoutManager.
     */
    fun updateLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        mLinearLayoutManager = layoutManager as LinearLayoutManager
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = mLinearLayoutManager ?: return
        totalItemCount = layoutManager.itemCount
        lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        Timber.d("totalItemCount:[%d], lastVisibleItem:[%d], isLoading:[%b], isLasPage:[%b]", totalItemCount, lastVisibleItem, isLoading, mIsLastPage)
        // Example: with 30 items and last visible position 19, 30 <= 19 + 11, so the next page is
        // requested. isLoading blocks repeat calls while scrolling continues.
        if (!isLoading && !mIsLastPage && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
            func()
            isLoading = true
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }
}
