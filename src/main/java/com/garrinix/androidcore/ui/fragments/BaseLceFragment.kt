/*
 * Shows a list in a RecyclerView with loading, error and empty states, driven by a presenter that
 * the subclass supplies. onAttach calls inject(). onViewCreated finds the views, wires
 * pull-to-refresh and attaches the presenter's view. onActivityCreated then runs initRecyclerView,
 * which waits for layout, sizes the columns, installs the layout manager, decoration, adapter and
 * endless-scroll listener, and finally starts the load. Presenter callbacks then toggle the
 * spinner, the stub-inflated error and empty views, and the adapter contents. The lifecycle
 * methods forward to the presenter, and onDestroyView drops the cached stub views.
 */
package com.garrinix.androidcore.ui.fragments

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.garrinix.androidcore.R
import com.garrinix.androidcore.commons.AppInitHelper
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.commons.getRowPosition
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import com.garrinix.androidcore.ui.activities.BaseActivity
import com.garrinix.androidcore.ui.adapters.BaseAdapter
import com.norbevex.commons.EndlessRecyclerViewManager
import timber.log.Timber

/**
 * VH binds items of type O; subclasses provide the adapter, presenter, decoration and dependency
 * injection.
 */
abstract class BaseLceFragment<VH : BaseViewHolder<in O>, O> : BaseFragment(), BaseView {
    /**
     * Target width of one column in pixels; the recycler width is divided by it and the result is
     * clamped to 1..maxColumnCount, so the default of 1.0f yields maxColumnCount columns once the
     * width is measured.
     */
    open val columnDimension: Float
        get() = 1.0f
    /**
     * Passed as the threshold to the endless-scroll manager, which exists only when hasEndless()
     * returns true.
     */
    open val loadMoreVisibleThreshold: Int
        get() = 11
    open val dividerWidth: Int
        get() = 0

    /**
     * Taken from the host when it is a BaseActivity and used as the Snackbar anchor in
     * onLoadFailed; if it is null, the snackbar is skipped.
     */
    var mRootLayout: ViewGroup? = null
    /**
     * Cached after the stub is inflated, because an inflated ViewStub leaves the hierarchy and
     * cannot be found again.
     */
    var mErrorView: View? = null
    var mEmptyView: View? = null
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mRecyclerView: RecyclerView
    /**
     * Stays null until the posted block in initRecyclerView runs, so earlier ?. calls on it do
     * nothing.
     */
    var mAdapter: BaseAdapter<VH, O>? = null
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    /**
     * Remembers the decoration currently added so it can be removed before a replacement is added.
     */
    var mRecyclerItemDecoration: RecyclerView.ItemDecoration? = null
    lateinit var mInternalRootLayout: ViewGroup

    abstract fun getMvpView(): BaseView

    open fun isLightTheme(): Boolean = true

    /**
     * A positive value fixes the column count in initRecyclerView; the default of -1 means the
     * count is computed from the width.
     */
    open val spanCount: Int
        get() = -1

    /**
     * Not open, so every subclass passes true to setHasFixedSize.
     */
    fun hasFixedSize(): Boolean = true

    /**
     * Read once, when the lazy mEndlessRecyclerManager is first accessed.
     */
    open fun hasEndless(): Boolean = false

    abstract fun getPresenter(): BasePresenter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs after super.onAttach and before onViewCreated, where getPresenter() is first used,
        // so the injected presenter must be ready by then.
        inject()
    }

    abstract fun inject()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Timber.d("onConfigurationChanged()")
    }

    /**
     * Recomputes the column layout for the current orientation and rebinds the adapter,
     * keeping its items and the scroll position.
     */
    fun updateRecyclerView() {
        // Posting defers the work until the recycler is laid out; with a width of 0, the formula
        // would give round(0)=0, then max(0,1)=1 column.
        mRecyclerView.post {

            val gridSize: Int = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mRecyclerView.width
            } else {
                mRecyclerView.width
            }

            // Example: width 1080 and columnDimension 300 give round(3.6)=4, and min(4, 3) on a
            // portrait phone gives 3 columns of 1080/3=360 px.
            val optimalColumnCount = Math.min(Math.max(Math.round(gridSize * 1f / columnDimension), 1), maxColumnCount)
            val actualPosterViewWidth = gridSize / optimalColumnCount

            Timber.d("onConfigurationChanged(),[%d:%d], ori:[%d], optimalColumnCount:[%d],actualPosterViewWidth:[%d]", mRecyclerView.width, mRecyclerView.height, resources.configuration.orientation, optimalColumnCount, actualPosterViewWidth)

            // The position is read from the old manager before it is replaced, so the list can
            // scroll back to it after rebinding; the cast accepts any LinearLayoutManager
            // subclass, including GridLayoutManager.
            val lastVisibleItemPos = if (mRecyclerView.layoutManager != null) { (mRecyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() } else 0
            val layoutManager = getRecyclerLayoutManager(optimalColumnCount)
            mRecyclerView.layoutManager = layoutManager
            val decoration = getRecyclerItemDecoration(optimalColumnCount)

            if (decoration != null) {
                updateRecyclerItemDecoration(decoration)
            }
            // The listener is removed and added again so that it is registered once, and it is
            // repointed at the new layout manager.
            mEndlessRecyclerManager?.let { manager ->
                mRecyclerView.removeOnScrollListener(manager)
                mEndlessRecyclerManager?.updateLayoutManager(mRecyclerView.layoutManager!!)
                mRecyclerView.addOnScrollListener(manager)
            }

            // The old adapter's items are copied into the new adapter; without this, rebinding
            // would empty the list.
            val savedItems = mAdapter?.mItems
            val adapter = getRecyclerAdapter(actualPosterViewWidth, optimalColumnCount)
            mAdapter = adapter
            mAdapter?.updateItemViewParams(actualPosterViewWidth, optimalColumnCount)
            if (savedItems != null) {
                mAdapter?.addAll(savedItems)
            }
            mRecyclerView.adapter = adapter
            mRecyclerView.scrollToPosition(lastVisibleItemPos)
        }
    }

    /**
     * The layout must contain the recycler, swipe, root and both stub ids that the other methods
     * look up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
            = inflater.inflate(R.layout.fragment_base_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView = view.findViewById<RecyclerView>(R.id.fragment_base_rv).apply {
            setHasFixedSize(this@BaseLceFragment.hasFixedSize())
            itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
        }
        mSwipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.fragment_base_swipe).apply {
            // Pull-to-refresh only delegates to the presenter; the spinner is cleared later by
            // onLoadFinished.
            setOnRefreshListener { getPresenter().onRefreshData() }
            setColorSchemeResources(R.color.primary, R.color.primary_dark, R.color.accent)
        }
        mRootLayout = (activity as? BaseActivity)?.rootLayout
        mInternalRootLayout = view.findViewById(R.id.fragment_base_root)
        // The view is attached before setPresenterArgs, and both happen before presenter onCreate,
        // which initRecyclerView posts later.
        getPresenter().attachView(getMvpView())
        setPresenterArgs()

    }
    abstract fun setPresenterArgs()

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so mRecyclerView is already initialized here.
        initRecyclerView()
    }

    open fun initRecyclerView() {
        mRecyclerView.post {
            val gridSize = mRecyclerView.width

            val actualColCount: Int
            val optimalPosterViewWidth: Int

            if (spanCount > 0) {
                actualColCount = spanCount
                // Here padding is subtracted: width 1080, 16 px padding on each side and spanCount
                // 2 give (1080-32)/2 = 524 px per column. The other branch does not subtract
                // padding.
                optimalPosterViewWidth = (gridSize - mRecyclerView.paddingRight - mRecyclerView.paddingLeft) / spanCount
            } else {
                val optimalColumnCount = Math.min(Math.max(Math.round(gridSize * 1f / columnDimension), 1), maxColumnCount)
                val actualPosterViewWidth = gridSize / optimalColumnCount
                actualColCount = optimalColumnCount
                optimalPosterViewWidth = actualPosterViewWidth
            }
            Timber.d("initRecyclerView(), gridWidth:[%s], colDimen:[%s], maxColCount:[%s]," +
                    "optimalColumnCount:[%s], actualPosterViewWidth:[%s]",
                    gridSize, columnDimension, maxColumnCount, actualColCount, optimalPosterViewWidth)

            val layoutManager = getRecyclerLayoutManager(actualColCount)
            mRecyclerView.layoutManager = layoutManager

            val decoration = getRecyclerItemDecoration(actualColCount)

            if (decoration != null) {
                updateRecyclerItemDecoration(decoration)
            }

            // Replaces any previous adapter without carrying its items over, unlike
            // updateRecyclerView.
            mAdapter = getRecyclerAdapter(optimalPosterViewWidth, actualColCount)

            mRecyclerView.adapter = mAdapter
            // At this point the layout manager is already set, which the lazy initializer's cast
            // to LinearLayoutManager needs on first access.
            mEndlessRecyclerManager?.let { manager ->
                manager.updateLayoutManager(mRecyclerView.layoutManager!!)
                mRecyclerView.addOnScrollListener(manager)
            }

            // The spinner is shown and stale error and empty views are hidden before the presenter
            // begins loading.
            onLoadStarted()
            getPresenter().onCreate()
        }
    }

    /**
     * Update or set the internal reference to the [RecyclerView.ItemDecoration] instance for
     * the decoration that occurs for the [mRecyclerView] items
     * @param itemDecoration Pass in an instance of [RecyclerView.ItemDecoration] to
     * set the decoration.
     */
    fun updateRecyclerItemDecoration(itemDecoration: RecyclerView.ItemDecoration) {
        mRecyclerView.apply {
            // Removing the previous decoration stops decorations from stacking when this is called
            // on every re-layout.
            this@BaseLceFragment.mRecyclerItemDecoration?.let { removeItemDecoration(it) }
            this@BaseLceFragment.mRecyclerItemDecoration = itemDecoration
            addItemDecoration(this@BaseLceFragment.mRecyclerItemDecoration!!)
        }
    }

    /**
     * By default a [LinearLayoutManager] is used, subclasses can change the implementation
     */
    open fun getRecyclerLayoutManager(columnCount: Int): androidx.recyclerview.widget.RecyclerView.LayoutManager {
        // The default ignores columnCount, so there is one column unless a subclass returns a grid
        // manager.
        return androidx.recyclerview.widget.LinearLayoutManager(context?.applicationContext)
    }

    /**
     * The maximum number of columns, based on the device size and the orientation.
     * @return 2 when the fragment has no active activity
     */
    open val maxColumnCount: Int
        get() {
            // Traced order: no activity or finishing gives 2; if mIsTablet, landscape gives 6 and
            // portrait 5; otherwise mIsLargeTablet gives 8; otherwise landscape gives 4 and
            // portrait 3. mIsLargeTablet is checked only when mIsTablet is false.
            return if(activity == null || activity!!.isFinishing) 2 else if (AppInitHelper.mIsTablet) if (activity?.application?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) 6 else 5 else if (AppInitHelper.mIsLargeTablet) 8 else if (activity?.application?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) 4 else 3
        }

    /**
     * Implement the appropriate adapter that should be used to bind
     * the data to the recycler views
     */
    abstract fun getRecyclerAdapter(columnWidth: Int, columnCount: Int): BaseAdapter<VH, O>

    /**
     * To provide a way for users to customize the look of the item decoration
     * users must override this method and return an instance of
     * [androidx.recyclerview.widget.RecyclerView.ItemDecoration]
     */
    open fun getRecyclerItemDecoration(columnCount: Int): androidx.recyclerview.widget.RecyclerView.ItemDecoration? = null

    override fun onLoadStarted() {
        Timber.d("onLoadStarted")
        mSwipeRefreshLayout.isRefreshing = true
        // getErrorView and getEmptyView inflate their stubs on first call, so hiding them here
        // also inflates them.
        getErrorView()?.visibility = View.GONE
        getEmptyView()?.visibility = View.GONE
    }

    /**
     * Evaluated once, when the lazy manager is built, so an override must return the callback it
     * will keep using.
     */
    open fun onLoadMore(): () -> Unit = {}

    /**
     * Created on first access, or null when endless loading is off; it must not be first accessed
     * before a LinearLayoutManager is installed.
     */
    private val mEndlessRecyclerManager: EndlessRecyclerViewManager? by lazy {
        if (!hasEndless()) null else {
            EndlessRecyclerViewManager(loadMoreVisibleThreshold, onLoadMore()).also {
                it.updateLayoutManager(mRecyclerView.layoutManager as LinearLayoutManager)
            }
        }
    }

    override fun onLoadFailed(msgResId: Int) {
        Timber.d("onLoadFailed()")
        val msg = getString(msgResId)
        onLoadFailed(msg)
    }

    override fun onAllPagesLoaded() {
        // Tells the manager that no further pages exist; onAllPagesReset reverses this, for
        // example after a refresh.
        mEndlessRecyclerManager?.setIsLastPage(true)
    }

    override fun onAllPagesReset() {
        mEndlessRecyclerManager?.setIsLastPage(false)
    }

    /**
     * Get the position of the view in the recyclerview
     *
     * @param view the view that is in the recyclerview
     * @return the position of the view in the recyclerview
     */
    fun getViewPosition(view: View): Int? {
        return mRecyclerView.getRowPosition(view)
    }

    override fun onLoadFailed(msg: String) {
        Timber.d("onLoadFailed:([%s])", msg)
        // When items are already shown, the failure appears as a short snackbar so the content
        // stays visible; otherwise the error view shows the message in place of the list.
        if ((mAdapter?.itemCount ?: 0) > 0) {
            mRootLayout?.let { Snackbar.make(it, msg, Snackbar.LENGTH_SHORT).show()
            }
        } else {
            getErrorView()?.visibility = View.VISIBLE
            getErrorView()?.findViewById<TextView>(R.id.error_view_title_tv)?.text = msg
        }
    }

    override fun onPause() {
        super.onPause()
        // onPause, onStart and onStop each forward to the presenter after the framework call.
        getPresenter().onPause()
    }

    override fun onStart() {
        super.onStart()
        getPresenter().onStart()
    }

    override fun onStop() {
        super.onStop()
        getPresenter().onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy; clearing them makes the next call
        // inflate from the new view's stubs.
        mErrorView = null
        mEmptyView = null
        // Detaching stops the presenter from calling back into a fragment that has no view.
        getPresenter().detachView()
    }

    /**
     * Get the empty view of the fragment, inflated from its stub on first use.
     * Its retry button hides the view and refreshes the data.
     *
     * @return the empty view of the fragment
     */
    fun getEmptyView(): View? {
            if (mEmptyView == null) {
                // view!! throws if this is called while the fragment has no view, for example from
                // a presenter callback after onDestroyView.
                val emptyViewStub = view!!.findViewById<ViewStub>(R.id.fragment_base_empty_stub)
                mEmptyView = emptyViewStub?.inflate()
                mEmptyView?.let { inflated ->
                    isLightTheme()
                    // Retry hides the empty view and asks the presenter to reload.
                    inflated.findViewById<Button>(R.id.empty_view_retry_btn).setOnClickListener {
                        mEmptyView?.visibility = View.GONE
                        getPresenter().onRefreshData()
                    }
                }
            }
            return mEmptyView
        }

    /**
     * Get the error view of the fragment, inflated from its stub on first use.
     * Its retry button hides the view and refreshes the data.
     *
     * @return the error view of the fragment
     */
    fun getErrorView(): View? {
            if (mErrorView == null) {
                val emptyViewStub = view!!.findViewById<ViewStub>(R.id.fragment_base_error_stub)
                mErrorView = emptyViewStub?.inflate()
                mErrorView?.let { inflated ->
                    isLightTheme()
                    // Same retry behaviour as the empty view: hide the view, then refresh through
                    // the presenter.
                    inflated.findViewById<Button>(R.id.error_view_retry_btn).setOnClickListener {
                        mErrorView?.visibility = View.GONE
                        getPresenter().onRefreshData()
                    }
                }
            }
            return mErrorView
        }

    override fun showListEmptyView(emptyStateDrawableRes: Int) {
        // A resource id of 0 keeps the image set in the layout.
        if (emptyStateDrawableRes != 0) {
            getEmptyView()?.findViewById<ImageView>(R.id.empty_view_img_iv)?.setImageResource(emptyStateDrawableRes)
        }

        getEmptyView()?.apply {
            visibility = View.VISIBLE

            findViewById<TextView>(R.id.empty_view_title_tv).text = getString(R.string.no_notification)
            // The retry button is hidden in this state, so the empty view offers no retry here.
            findViewById<TextView>(R.id.empty_view_retry_btn).apply {
                text = getString(R.string.try_again)
                visibility = View.GONE
            }
        }

        // Showing the empty state hides the error view, so the two are never visible together
        // through this method.
        getErrorView()?.visibility = View.GONE
    }

    open fun bind(data: List<O>?, isRefresh: Boolean) {
        // Null and empty data are treated alike.
        if (data == null || data.isEmpty()) {
            // The empty state is shown only when an adapter exists and holds no items; with a null
            // adapter, null == 0 is false and nothing is shown.
            if (mAdapter?.itemCount == 0) showListEmptyView()
        } else {
            // A refresh clears the list before adding, so the new data replaces it; otherwise the
            // data is appended as the next page.
            if (isRefresh)
                mAdapter?.clear()
            mAdapter?.addAll(data)
        }
    }

    override fun onLoadFinished() {
        Timber.d("onLoadFinished")
        mSwipeRefreshLayout.isRefreshing = false
        // Lets the endless manager know the load ended, so it can trigger the next page on later
        // scrolls.
        mEndlessRecyclerManager?.setLoadingFinished()
    }

    /**
     * No-op by default; subclasses can override it to react to a login issue.
     */
    override fun onLoginIssue() {

    }

}
