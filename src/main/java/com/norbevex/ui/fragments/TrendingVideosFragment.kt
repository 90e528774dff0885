/*
 * Hosts a paged, pull-to-refresh list of trending videos and acts as the view that its injected
 * presenter drives. onViewCreated builds the list, scroll manager and refresh layout before
 * attaching the presenter, so its callbacks always find them. Scrolling asks the presenter for
 * more, and bindTrendings either replaces or appends a page. Failures show a snackbar over
 * existing items, or else a full error layout inflated lazily from a stub. Item clicks open video
 * details through the injected navigator.
 */
package com.norbevex.ui.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norbevex.R
import com.norbevex.app.AparatApp
import com.norbevex.commons.EndlessRecyclerViewManager
import com.norbevex.commons.TrendingVideoItem
import com.norbevex.mvp.presenters.TrendingVideosPresenter
import com.norbevex.mvp.views.TrendingsView
import com.norbevex.ui.adapters.TrendingVideosAdapter
import com.norbevex.ui.adapters.TrendingVideosDelegateAdapter
import com.norbevex.utils.ActivityNavigator
import com.bumptech.glide.Glide
import com.garrinix.androidcore.widgets.RtlGridLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.garrinix.androidcore.commons.action
import timber.log.Timber
import javax.inject.Inject

class TrendingVideosFragment : BaseFragment(), TrendingsView, TrendingVideosDelegateAdapter.OnTrendingItemClickListener {

    /**
     * Null until setupRecyclerView runs, so the load callbacks reach it through safe calls.
     */
    var mEndlessManager: EndlessRecyclerViewManager? = null
    @Inject
    lateinit var mPresenter: com.norbevex.mvp.presenters.TrendingVideosPresenter
    var mAdapter: com.norbevex.ui.adapters.TrendingVideosAdapter? = null
    var mIsEmptyInflated = false
    var mIsErrorInflated = false
    @Inject
    lateinit var mActivityNav: com.norbevex.utils.ActivityNavigator

    /**
     * Must run once the fragment's view exists, because it reads views through requireView.
     */
    fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.fragment_base_rv).apply {
            val numColumns = 1
            setHasFixedSize(true)
            layoutManager = RtlGridLayoutManager(context, numColumns, LinearLayoutManager.VERTICAL, false)

            // The callback asks the presenter for the next page. The cast needs the grid manager
            // set above to be a LinearLayoutManager.
            mEndlessManager = EndlessRecyclerViewManager(requireView().findViewById<RecyclerView>(R.id.fragment_base_rv).layoutManager as LinearLayoutManager) {
                mPresenter.askForLoadMore()
            }
            addOnScrollListener(mEndlessManager!!)
            itemAnimator = DefaultItemAnimator()
            // Item clicks come back to this fragment through onTrendingItemClick.
            mAdapter = com.norbevex.ui.adapters.TrendingVideosAdapter(Glide.with(this@TrendingVideosFragment), this@TrendingVideosFragment)
            adapter = mAdapter
        }

    }

    /**
     * Injection happens here, before onViewCreated, which first uses mPresenter, and before clicks
     * use mActivityNav.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.d("onAttach()")
        AparatApp.getComponent(this)
                .inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.d("onCreateView()")
        return inflater.inflate(R.layout.new_fragment_lce_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.fragment_base_swipe_layout).apply {
            setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary),
                    ContextCompat.getColor(context, R.color.colorPrimaryDark),
                    ContextCompat.getColor(context, R.color.colorPrimary))
            // A pull-to-refresh goes through the same presenter call as the retry actions.
            setOnRefreshListener {
                mPresenter.onRefreshData()
            }
        }

        // Attached only after the list and adapter exist, since presenter callbacks such as
        // onLoadFailed dereference mAdapter.
        mPresenter.attachView(this)
        mPresenter.onCreate()
    }

    override fun onTrendingItemClick(uid: String?) {
        mActivityNav.showVideoDetails(activity, uid)
    }

    /**
     * The video URL is ignored, and both click variants open the same details screen.
     */
    override fun onTrendingItemClick(uid: String?, videoUrl: String?) {
        onTrendingItemClick(uid)
    }

    override fun showEmptyTrendings() {

    }

    // Inflated from the error stub on first use, once for each view; onDestroyView drops it
    private var mInflatedErrorView: RelativeLayout? = null
    private val mErrorView: RelativeLayout get() = mInflatedErrorView ?: run {
        // A ViewStub can be inflated only once, so the inflated layout is kept until its view is
        // destroyed. Inflating needs the fragment's view to exist.
        val errorLayout = view!!.findViewById<ViewStub>(R.id.fragment_base_error_stub).inflate() as RelativeLayout
        mIsErrorInflated = true
        (errorLayout.findViewById<View>(R.id.error_icon_iv) as ImageView)
                .setImageDrawable(IconicsDrawable(activity!!).icon(GoogleMaterial.Icon.gmd_warning).color(Color.BLACK).sizeDp(96))
        errorLayout.findViewById<TextView>(R.id.error_retry_btn).setOnClickListener {
            mPresenter.onRefreshData()
        }
        errorLayout
    }.also { mInflatedErrorView = it }
    /**
     * Every read looks the description up in the error layout, and inflates the stub first if
     * needed.
     */
    private val mErrorTV: TextView get() = mErrorView.findViewById<View>(R.id.error_desc_tv) as TextView

    override fun onLoadFailed(throwable: Throwable?) {
    }

    override fun onLoadFailed(errorMsgResId: Int) {
        onLoadFailed(getString(errorMsgResId))
     }

    override fun onLoadFailed(error: String?) {
        // Chooses how to report a failure. With 5 items already shown, a snackbar keeps the list
        // visible. With 0 items, the error layout replaces it.
        if (mAdapter!!.itemCount > 0) {
            requireView().findViewById<CoordinatorLayout>(R.id.fragment_base_root_layout).let {
                // A duration of -1 is Snackbar.LENGTH_SHORT. A null message throws here.
                Snackbar.make(it, error!!, -1).apply {
                    action(getString(R.string.try_again)) {
                        mPresenter.onRefreshData()
                    }

                    show()
                }
            }

        } else {
            // The first failure on an empty list inflates the error stub through the mErrorView
            // getter.
            mErrorView.visibility = View.VISIBLE
            mErrorTV.text = error
        }

    }

    override fun onLoadFinished() {
        // Runs after both refreshes and load-more, so it ends the scroll manager's load and the
        // spinner together.
        mEndlessManager?.loadingFinished()
        requireView().findViewById<SwipeRefreshLayout>(R.id.fragment_base_swipe_layout).isRefreshing = false
    }

    override fun onLoadStarted() {
        // Reading mErrorView inflates the stub if needed, so the hidden error layout exists from
        // the first load on.
        mErrorView.visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.fragment_base_swipe_layout).isRefreshing = true
    }

    override fun onWholePageLoaded() {
        mEndlessManager?.setIsLastPage(true)
    }

    override fun onWholeNotLoaded() {
        mEndlessManager?.setIsLastPage(false)
    }

    override fun bindTrendings(mVideosList: ArrayList<TrendingVideoItem>, isRefresh: Boolean) {

        Timber.d("bindTrendings, isRefresh:[%b], currentThread:[%s]", isRefresh, Thread.currentThread().name)

        mErrorView.visibility = View.GONE
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.fragment_base_rv)
        recyclerView.visibility = View.VISIBLE
        // A refresh replaces the whole list, while any other page is appended after the current
        // items.
        if (isRefresh) {
            mAdapter?.clearAndAddFollowerVideos(mVideosList)
            // The list starts again from its first page, so the last-page flag is cleared for
            // paging to continue.
            onWholeNotLoaded()
        } else {
            mAdapter?.addFollowerVideos(mVideosList)
        }
    }

    override fun onPause() {
        super.onPause()
        Timber.d("onPause()")
        mPresenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume()")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here means presenter callbacks do not reach a view that is gone.
        mPresenter.detachView()
        // Dropping the cached layout lets the next view inflate its own stub instead of reusing
        // one from a destroyed view.
        mInflatedErrorView = null
        Timber.d("onDestroyView()")
    }

    override fun onStop() {
        super.onStop()
    }

    companion object {

        fun newInstance(): TrendingVideosFragment = TrendingVideosFragment()

        fun newInstance(id: String): TrendingVideosFragment {

            val bundle = Bundle().apply {
                // The id is passed only through the fragment arguments, under this key.
                putString("todo_id_key", id)
            }

            return newInstance().apply {
                arguments = bundle
            }
        }
    }
}
