/*
 * Shows a paged list of videos for one category. The category id and title travel in the fragment
 * arguments, and the id is copied into the injected presenter, which delivers each page back
 * through bindVideosList. Injection in onAttach must come before onCreate, because onCreate reads
 * the lateinit presenter. onViewCreated sets up a scroll-driven load manager that calls
 * onLoadMore, then attaches and starts the presenter. The presenter's callbacks set the manager's
 * last-page flag and mark each load as finished.
 */
package com.norbevex.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.norbevex.app.AparatApp
import com.norbevex.model.VideoItem
import com.norbevex.mvp.presenters.CategoryVideosPresenter
import com.norbevex.mvp.views.CategoryVideosView
import com.norbevex.ui.adapters.BaseLceAdapter
import com.norbevex.ui.adapters.CategoryVideosAdapter
import com.norbevex.utils.ActivityNavigator
import com.norbevex.utils.RecyclerViewLoadManager
import com.bumptech.glide.Glide
import com.mikepenz.materialize.util.UIUtils
import com.garrinix.model.BaseVideoItem
import java.util.ArrayList
import javax.inject.Inject
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator

class CategoriesVideoListFragment : BaseLceFragment<VideoItem, CategoryVideosAdapter.CategoryVideosViewHolder>(),
        CategoryVideosView, RecyclerViewLoadManager.OnLoadMoreListener {

    @Inject
    lateinit var mActivityNavigator: ActivityNavigator
    @Inject
    lateinit var mCategoryVideosPresenter: CategoryVideosPresenter

    private var loadManager: RecyclerViewLoadManager? = null

    override fun bindVideosList(videoItemArrayList: ArrayList<VideoItem>, isRefresh: Boolean) {
        // Only an empty adapter schedules the layout animation, so just the first page animates
        // in; later pages use the item animator set in onViewCreated.
        if (mAdapter.itemCount == 0)
            mRecyclerView.scheduleLayoutAnimation()
        setAdapterData(videoItemArrayList, isRefresh)
    }

    override fun getAdapter(): BaseLceAdapter<VideoItem, CategoryVideosAdapter.CategoryVideosViewHolder> {
        return CategoryVideosAdapter(Glide.with(this), this)
    }

    /**
     * Falls back to an empty title when the arguments or the title are missing.
     */
    override fun getToolbarTitle(): String = arguments?.getString(ARG_CAT_TITLE) ?: ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AparatApp.getComponent(this).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id is null when newInstance was given a null catId.
        mCategoryVideosPresenter.mCatId = arguments?.getString(ARG_CAT_ID)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pauses the presenter when the view goes away, pairing with attachView in onViewCreated.
        mCategoryVideosPresenter.onPause()
    }

    override fun onItemClicked(view: View) {
        val pos = findViewPosition(view)
        // A negative position means the clicked view was not found in the list, so the click is
        // ignored.
        if (pos >= 0) {
            val item: BaseVideoItem = mAdapter.mDataItems[pos]
            activity?.let { mActivityNavigator.showVideoDetails(it, item.uid) }
        }
    }

    override fun onLoadFailed(errorMsgResId: Int) {
        onLoadFailed(getString(errorMsgResId))
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
        // Tells the load manager that the pending load is done.
        loadManager?.setLoaded()
    }

    override fun onLoadMore() {
        mCategoryVideosPresenter.askForLoadMore()
    }

    override fun onRefresh() {
        mCategoryVideosPresenter.onRefreshData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView.apply {
            // Adds 24dp of top space; with clipToPadding off, rows still draw through that space
            // while scrolling.
            setPadding(0, UIUtils.convertDpToPixel(24f, activity).toInt(), 0, 0)
            clipToPadding = false
            // Throws ClassCastException if the list's layout manager is not a LinearLayoutManager.
            loadManager = RecyclerViewLoadManager(layoutManager as LinearLayoutManager, this@CategoriesVideoListFragment)
            addOnScrollListener(loadManager!!)
            itemAnimator = SlideInUpAnimator()
        }
        // The view is attached before onCreate, so the presenter has a target for its first
        // results.
        mCategoryVideosPresenter.attachView(this)
        mCategoryVideosPresenter.onCreate()
    }

    override fun onWholeNotLoaded() {
        // More pages remain, so scrolling may still trigger onLoadMore.
        loadManager?.setIsLastPage(false)
    }

    override fun onWholePageLoaded() {
        loadManager?.setIsLastPage(true)
    }

    companion object {
        const val ARG_CAT_ID = "extra_cat_id"
        const val ARG_CAT_TITLE = "extra_cat_title"

        fun newInstance(catId: String?, title: String?): CategoriesVideoListFragment {
            val fragment = CategoriesVideoListFragment()
            // Null values are stored as they are.
            val b = bundleOf(ARG_CAT_ID to catId,
                    ARG_CAT_TITLE to title)
            fragment.arguments = b
            return fragment
        }

    }
}
