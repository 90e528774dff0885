/*
 * Builds the search results RecyclerView when invoked, as a function that MainActivity can use to
 * create the list on first use. It attaches a linear layout and an endless-scroll listener that
 * asks the presenter to load more results. It also sets an adapter whose item clicks open the
 * video details. It stores the scroll listener in the activity's endlessRecyclerViewManager field,
 * so that field is only set after this has run.
 */
package com.norbevex.ui.activities

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norbevex.R
import com.norbevex.commons.EndlessRecyclerViewManager
import com.norbevex.commons.KVideoItem
import com.norbevex.ui.adapters.SearchResultAdapter
import com.bumptech.glide.Glide
import com.garrinix.androidcore.commons.getItem
import timber.log.Timber

internal class SearchRecyclerViewInitializer(private val activity: MainActivity) : () -> RecyclerView {

    override fun invoke(): RecyclerView {

        Timber.d("mSearchRecyclerView: RecyclerView by lazy")

        return activity.findViewById<RecyclerView>(R.id.search_result_rv).apply {

            setHasFixedSize(true)

            val mLinearLayoutManager = LinearLayoutManager(activity)
            layoutManager = mLinearLayoutManager

            // The same LinearLayoutManager the list uses is handed over, so the scroll listener
            // reads the positions the list actually shows.
            activity.endlessRecyclerViewManager =
                    EndlessRecyclerViewManager(mLinearLayoutManager) {
                        activity.mMainPresenter.askForLoadMore()
                    }
            activity.endlessRecyclerViewManager?.setIsLastPage(false)
            // The listener just stored on the activity is registered here, so the activity and the
            // list share one instance.
            addOnScrollListener(activity.endlessRecyclerViewManager!!)

            itemAnimator = DefaultItemAnimator()

            adapter = SearchResultAdapter(Glide.with(activity)) { view: View, position: Int ->

                val kVideoItem = this.getItem(view) as KVideoItem? ?: return@SearchResultAdapter

                // This is reached only when getItem finds a KVideoItem for the clicked view;
                // otherwise the lambda returns earlier without navigating.
                activity.mActivityNavigator.showVideoDetails(activity, kVideoItem.uid)

            }
        }
    }
}
