package com.norbevex.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norbevex.commons.EndlessRecyclerViewManager

/**
 * The listener form of [EndlessRecyclerViewManager]: asks [listener] for the next page when the
 * list nears its end; setLoaded() re-arms it after each page.
 */
class RecyclerViewLoadManager(layoutManager: LinearLayoutManager, listener: OnLoadMoreListener) :
        RecyclerView.OnScrollListener() {
    private val manager = EndlessRecyclerViewManager(layoutManager) { listener.onLoadMore() }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    fun setLoaded() = manager.loadingFinished()

    fun setIsLastPage(isLastPage: Boolean) = manager.setIsLastPage(isLastPage)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        manager.onScrolled(recyclerView, dx, dy)
    }
}
