package com.garrinix.androidcore.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.garrinix.androidcore.R
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.commons.getRowPosition
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import com.garrinix.androidcore.ui.activities.BaseActivity
import com.garrinix.androidcore.ui.adapters.BaseLceCursorAdapter
import com.norbevex.commons.EndlessRecyclerViewManager
import com.garrinix.androidcore.widgets.AutofitRecyclerView

import timber.log.Timber

/**
 * A parent of all LCE fragments with Cursors as the data structure.
 */
abstract class BaseLceCursorFragment<VH : BaseViewHolder<in Cursor>> : BaseFragment(), BaseView,
    LoaderManager.LoaderCallbacks<Cursor> {
    abstract fun getPresenter(): BasePresenter?
    abstract fun getLoaderUri(): Uri
    abstract fun getMvpView(): BaseView

    /* views */
    private var mRecyclerViewRef: RecyclerView? = null
    val mRecyclerView: RecyclerView
        get() = mRecyclerViewRef ?: run {
        // Every lazy view lookup here calls requireView(), so reading one before onCreateView has
        // returned a view throws.
        val rv = requireView().findViewById<AutofitRecyclerView>(R.id.fragment_base_rv)
        rv.setHasFixedSize(hasFixedSize())
        rv.itemAnimator = DefaultItemAnimator()
        mRecyclerViewRef = rv
        rv
    }
    val mEndlessRecyclerManager: EndlessRecyclerViewManager? by lazy {
        // Null unless hasEndless() is overridden to return true, and every endless call below is
        // skipped on null.
        if (!hasEndless()) {
            null
        } else EndlessRecyclerViewManager(
            getLoadMoreVisibleThreshold(), onLoadMore())
            .apply {
                // This cast needs the layout manager to be set already and to be a
                // LinearLayoutManager or a subclass such as GridLayoutManager. onActivityCreated
                // sets it before it first reads this property.
                updateLayoutManager(mRecyclerView.layoutManager as LinearLayoutManager)
            }
    }
    var mRecyclerItemDecoration: RecyclerView.ItemDecoration? = null
    val mErrorView: View by lazy {
        val stub: ViewStub = requireView().findViewById(R.id.fragment_base_error_stub)
        val view: View = stub.inflate()
        val btn = view.findViewById<MaterialButton>(R.id.error_view_retry_btn)
        // Retry hides the error view, reruns the same loader, then asks the presenter to refresh.
        btn.setOnClickListener {
            mErrorView.visibility = View.GONE
            restartLoader()
            getPresenter()?.onRefreshData()
        }
        view
    }
    val mEmptyView: View by lazy {
        val stub: ViewStub = requireView().findViewById(R.id.fragment_base_empty_stub)
        val view: View = stub.inflate()
        val btn = view.findViewById<View>(R.id.empty_view_retry_btn)
        btn.setOnClickListener {
            mEmptyView.visibility = View.GONE
            restartLoader()
            getPresenter()?.onRefreshData()
        }
        view
    }
    val mErrorTextTV: TextView by lazy {
        requireView().findViewById(R.id.error_view_title_tv)
    }
    val mRootLayout: ViewGroup? by lazy {
        // Throws ClassCastException when the host activity is not a BaseActivity.
        val baseActivity: BaseActivity = activity as BaseActivity
        baseActivity.rootLayout
    }

    /* the adapter to bind stuff to the recyclerView. */
    var mAdapter: BaseLceCursorAdapter<VH>? = null


    val mInternalRootLayout: ViewGroup by lazy {
        requireView().findViewById<CoordinatorLayout>(R.id.fragment_base_root)
    }

    /**
     * Sets up the recyclerView with its layout manager, item decoration, adapter and endless manager,
     * then starts loading data in the loader.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved state, this is the state.
     */
    @CallSuper
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.d("onActivityCreated")

        // add the recycler manger.
        mRecyclerView.layoutManager = getRecyclerLayoutManager(0)
        // add an item decoration, if any
        getRecyclerItemDecoration(0)?.let { updateRecyclerItemDecoration(it) }

        // add the adapter.
        mAdapter = getRecyclerAdapter(0, 0)
        // The adapter is built with zero column width and zero column count.
        mRecyclerView.adapter = mAdapter
        // add the endless manger.
        mEndlessRecyclerManager?.apply {
            mRecyclerView.addOnScrollListener(this)
        }
        // call the onCreate in set presenter.
        getPresenter()?.onCreate()
        // initialize the loader.
        loaderManager.initLoader(loaderManagerId, loaderManagerBundle, this)
    }


    /**
     * Since there are no more pages to load, disable the endless recyclerView
     */
    override fun onAllPagesLoaded() {
        mEndlessRecyclerManager?.setIsLastPage(true)
    }

    /**
     * Since a new page reset happened, enable endless scrolling.
     */
    override fun onAllPagesReset() {
        mEndlessRecyclerManager?.setIsLastPage(false)
    }

    /**
     * Allow sub-classes to inject presenters and adapters
     *
     * @param context Activities Context
     */
    @CallSuper
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs at attach time, so the presenter and adapter exist before onViewCreated
        // attaches the view and onActivityCreated builds the list.
        inject()
    }

    /**
     * @param id   The loader Unique id.
     * @param args any extra bundle args.
     * @return a new loader object .
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        Timber.d("onCreateLoader")
        // activity!! throws if the loader is created while the fragment is detached.
        return CursorLoader(
            activity!!, getLoaderUri(), getLoaderProjection(), getLoaderSelection(),
            getLoaderSelectionArgs(), getLoaderSortQuery()
        )
    }

    /**
     * Create a rootView for the fragment.
     */
    @CallSuper
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_base_list, container, false)
    }

    /**
     * Detach the view from the presenter.
     */
    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        mRecyclerViewRef = null
        // Paired with attachView in onViewCreated, so the presenter holds the view only while the
        // fragment's view exists.
        getPresenter()?.detachView()
    }

    val maxColumnCount: Int
        get() = if (activity != null && activity?.isFinishing != true) 3 else 2

    open val columnDimension: Float
        get() = 1f

    open fun hasEndless(): Boolean {
        return false
    }

    /**
     * @return The number of onRow to be loaded before we start a new fetch, please override this method to change loaded row number.
     */
    open fun getLoadMoreVisibleThreshold(): Int {
        return 11
    }

    open fun onLoadMore(): () -> Unit {
        return {

        }
    }

    /**
     * @return Whether the recyclerView should have a fixed size, by default this is true
     */
    fun hasFixedSize(): Boolean {
        return true
    }

    /**
     * initLoader and restartLoader both use this fixed id 0 and null bundle, so they address the
     * same loader.
     */
    val loaderManagerId: Int
        get() = 0
    val loaderManagerBundle: Bundle?
        get() = null
    open fun getLoaderProjection(): Array<String>? = null
    open fun getLoaderSelection(): String? = null
    open fun getLoaderSelectionArgs(): Array<String>? = null
    open fun getLoaderSortQuery(): String? = null

    /*
    all initial injections needed to be done such as any presenters or adapters
     */
    abstract fun inject()

    /**
     * Shows the refresh indicator and hides the error and empty views.
     */
    override fun onLoadStarted() {
        // The swipe layout is optional, and a layout without it just skips the indicator.
        val refreshLayout: SwipeRefreshLayout? =
            view?.findViewById(R.id.fragment_base_swipe)
        if (refreshLayout != null) {
            refreshLayout.isRefreshing = true
        }
        // The first call inflates both stubs, even when they stay hidden.
        mErrorView.visibility = View.GONE
        mEmptyView.visibility = View.GONE
    }

    @CallSuper
    override fun onLoadFailed(msg: String) {
        Timber.d("onLoadFailed() , msg:[%s]", msg)
        // When rows are already shown, a failure becomes a long snackbar so the list stays
        // visible. With no rows, the full error view shows the message. With no root layout, the
        // message is not shown at all.
        if (mAdapter != null && mAdapter!!.itemCount > 0) {
            if (mRootLayout != null) {
                Snackbar.make(mRootLayout!!, msg, Snackbar.LENGTH_LONG).show()
            }
        } else {
            mErrorView.visibility = View.VISIBLE
            mErrorTextTV.text = msg
        }
    }

    override fun onLoadFailed(msgResId: Int) {
        // Resolves the resource id to a string, so it needs the fragment attached to a context.
        onLoadFailed(getString(msgResId))
    }

    @CallSuper
    override fun onLoadFinished() {
        val refreshLayout: SwipeRefreshLayout? =
            view?.findViewById(R.id.fragment_base_swipe)
        if (refreshLayout != null) {
            refreshLayout.isRefreshing = false
        }
        mEmptyView.visibility = View.GONE
        // Resets the endless manager's loading state so the next scroll can trigger another page.
        if (mEndlessRecyclerManager != null) {
            mEndlessRecyclerManager!!.setLoadingFinished()
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        // dumpCursorToString walks every row of the cursor just to build this log line, on each
        // delivery.
        Timber.d("onLoadFinished(), cursor:[%s]", DatabaseUtils.dumpCursorToString(data))
        bind(data)
        // Order matters: mvpView.onLoadFinished hides the empty view, so the empty check has to
        // come after it. A null cursor or one with zero rows ends with the empty view visible.
        getMvpView().onLoadFinished()
        // nothing was loaded, show the empty view
        if (data == null || data.count == 0) {
            showEmptyListView()
        }
    }

    @CallSuper
    override fun onLoaderReset(loader: Loader<Cursor>) {
        Timber.d("onLoaderReset")
        bind(null)
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        getPresenter()?.onPause()
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        getPresenter()?.onStart()
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        getPresenter()?.onStop()
    }

    /**
     * Load and setup UI and Presenter Elements after the [.onCreateView] returns it's
     * view and when it is not null.
     *
     * @param view               The initial view created in [.onCreateView]
     * @param savedInstanceState The saved instance state.
     */
    @SuppressLint("VisibleForTests")
    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // declare the swipe refresh listener.
        val refreshLayout: SwipeRefreshLayout? =
            this.view?.findViewById(R.id.fragment_base_swipe)
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(
                R.color.primary, R.color.primary_dark,
                R.color.accent
            )
            // Pull-to-refresh notifies the presenter before restarting the loader.
            refreshLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
                getPresenter()?.onRefreshData()
                restartLoader()
            })
        }
        // set the view to the presenter.
        getPresenter()?.attachView(getMvpView())
        // set any custom flow args.
        setPresenterArgs()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Timber.d("onViewStateRestored()")
    }

    /**
     * restart the initial loader, since the adapter was set before.
     * it will now refresh with the new data set.
     */
    open fun restartLoader() {
        loaderManager.restartLoader(loaderManagerId, loaderManagerBundle, this)
    }

    /**
     * Show the empty list view
     */
    fun showEmptyListView() {
        mEmptyView.visibility = View.VISIBLE
    }

    /*
      set any presenter and adapter dependencies here
     */
    abstract fun setPresenterArgs()
    abstract fun getRecyclerAdapter(columnWidth: Int, columnCount: Int): BaseLceCursorAdapter<VH>
    fun bind(cursor: Cursor?) {
        mAdapter?.changeCursor(cursor)
    }

    /**
     * Returns a layout manager that can be used to position the item views within a RecyclerView.
     *
     * @param columnCount The column count to lay the items out in.
     * @return a layout manager that can be used to position the item views within a RecyclerView.
     */
    open fun getRecyclerLayoutManager(columnCount: Int): RecyclerView.LayoutManager {
        return LinearLayoutManager(mRecyclerView.context.applicationContext)
    }

    /**
     * Return a decoration that should be added to the recyclerView
     *
     * @param columnCount The column count the items are laid out in.
     * @return The item decoration to add to the recyclerView
     */
    open fun getRecyclerItemDecoration(columnCount: Int): RecyclerView.ItemDecoration? {
        return null
    }

    /**
     * Allows any sub-classes to append an Item Decoration to the recyclerView, the old one
     * (if previously set) is removed
     *
     * @param itemDecoration The new ItemDecoration.
     */
    fun updateRecyclerItemDecoration(itemDecoration: RecyclerView.ItemDecoration) {
        // Removes the earlier decoration, so this method keeps at most one decoration attached.
        if (this.mRecyclerItemDecoration != null) {
            mRecyclerView.removeItemDecoration((this.mRecyclerItemDecoration)!!)
        }
        this.mRecyclerItemDecoration = itemDecoration
        mRecyclerView.addItemDecoration(this.mRecyclerItemDecoration!!)
    }

    fun getViewPosition(view: View): Int? {
        return mRecyclerView.getRowPosition(view)
    }

}
