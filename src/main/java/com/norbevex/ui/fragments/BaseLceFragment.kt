/*
 * Drives a pull-to-refresh list screen that shows loaded items, a loading spinner, and empty and
 * error panels that are created only when first needed. onViewCreated binds the recycler view and
 * swipe layout, gets the adapter and layout manager from overridable hooks, and registers this
 * fragment as the refresh listener, so the lateinit fields must not be read before it runs. Load
 * callbacks then switch the state: onLoadStarted turns the spinner on and clears the snackbar and
 * error panel, onLoadFailed shows the error panel only when the adapter is empty, and
 * onLoadFinished stops the spinner. The retry button on each panel hides that panel and calls
 * onRefresh, the same hook the swipe gesture triggers.
 */
package com.norbevex.ui.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norbevex.R
import com.norbevex.mvp.views.View
import com.norbevex.ui.adapters.BaseLceAdapter
import com.norbevex.ui.adapters.BaseLceViewHolder
import com.google.android.material.snackbar.Snackbar
import timber.log.Timber

/**
 * T is the item type, and V is the view holder that binds each T.
 */
abstract class BaseLceFragment<T, V : BaseLceViewHolder<T>> :
    BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    BaseLceAdapter.ItemClickListener, View {
    lateinit var mRootLayout: android.view.View
    /**
     * Stays null until the errorView getter first inflates the error stub, and is reused after
     * that.
     */
    var mErrorView: android.view.View? = null
    /**
     * Stays null until getEmptyView first inflates the empty stub, and is reused after that.
     */
    var mEmptyView: android.view.View? = null
    /**
     * Assigned in onViewCreated from getAdapter, so reading it earlier throws.
     */
    lateinit var mAdapter: BaseLceAdapter<T, V>
    /**
     * Nothing in this class creates it; dismissSnackBar only dismisses it when it is non-null and
     * shown.
     */
    var mFailedSnackBar: Snackbar? = null
    lateinit var mRecyclerView: RecyclerView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        // The layout must contain the root, swipe, recycler and both stub ids that are looked up
        // later.
        return inflater.inflate(R.layout.fragment_base_list, container, false)
    }

    /**
     * Called once per view creation; the result is stored in mAdapter and attached to the recycler
     * view.
     */
    abstract fun getAdapter(): BaseLceAdapter<T, V>

    /** Lazily inflates the empty-state stub and wires its retry button. */
    fun getEmptyView(): android.view.View? {
        // A ViewStub inflates only once, so the result is cached. If the fragment has no view yet,
        // the result stays null and the next call tries again.
        if (mEmptyView == null) {
            val emptyView =
                view?.findViewById<ViewStub>(R.id.fragment_base_empty_stub)?.inflate()
            if (emptyView != null) {
                // In the light theme the image is swapped and its tint cleared, so the drawable
                // keeps its own colours.
                if (isLightTheme()) {
                    val imageViewEmptyViewImg =
                        emptyView.findViewById<ImageView>(R.id.empty_view_img_iv)
                    if (imageViewEmptyViewImg != null) {
                        imageViewEmptyViewImg.setImageResource(R.drawable.ic_empty_state)
                        ImageViewCompat.setImageTintList(imageViewEmptyViewImg, null)
                    }
                }
                emptyView.findViewById<Button>(R.id.empty_view_retry_btn)
                    .setOnClickListener(object : android.view.View.OnClickListener {
                        override fun onClick(v: android.view.View) {
                            // Hides the panel before reloading, so the list area shows during the
                            // refresh.
                            if (mEmptyView != null) mEmptyView!!.visibility = android.view.View.GONE
                            onRefresh()
                        }
                    })
            }
            mEmptyView = emptyView
        }
        return mEmptyView
    }

    /**
     * Decides how both panels are styled, but only when each panel is first inflated, because they
     * are cached afterwards.
     */
    open fun isLightTheme(): Boolean {
        return true
    }

    fun findViewPosition(view: android.view.View): Int {
        // Returns RecyclerView.NO_POSITION (-1) when the view is not a bound child of this list.
        return mRecyclerView.getChildAdapterPosition(view)
    }

    /**
     * Failures passed as a Throwable do nothing here; only the String overload shows the error
     * panel.
     */
    override fun onLoadFailed(throwable: Throwable) {}

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated(), view:[%s]", view)
        mRootLayout = view.findViewById(R.id.fragment_base_root)
        mRecyclerView = view.findViewById(com.garrinix.R.id.fragment_base_rv)
        mSwipeRefreshLayout = view.findViewById(R.id.fragment_base_swipe)
        mAdapter = getAdapter()
        // Subclasses can supply a different arrangement through getLayoutManager.
        mRecyclerView.layoutManager = getLayoutManager(
            mRecyclerView.context.applicationContext
        )
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        mRecyclerView.adapter = mAdapter
        // The spinner cycles through primary, primary dark, then primary again.
        mSwipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(mSwipeRefreshLayout.context, R.color.colorPrimary),
            ContextCompat.getColor(mSwipeRefreshLayout.context, R.color.colorPrimaryDark),
            ContextCompat.getColor(mSwipeRefreshLayout.context, R.color.colorPrimary)
        )
        mSwipeRefreshLayout.setOnRefreshListener(this)
    }

    override fun onLoadStarted() {
        mSwipeRefreshLayout.isRefreshing = true
        // hideErrorView reads the errorView getter, so the first load already inflates the error
        // stub, which stays hidden.
        dismissSnackBar()
        hideErrorView()
    }

    override fun onLoadFailed(error: String) {
        // When rows are already shown, they stay in place and no panel appears. For example, a
        // failed refresh over 20 rows keeps all 20.
        if (mAdapter.isEmpty()) {
            showErrorView(error)
        }
    }

    fun setAdapterData(data: ArrayList<T>, isRefresh: Boolean) {
        // true replaces the whole list, and false appends to it. For example, 20 shown plus 10 new
        // gives 30.
        if (isRefresh) {
            mAdapter.clearAndSetDataItems(data)
        } else {
            mAdapter.addAll(data)
        }
    }

    override fun onLoadFinished() {
        // Only stops the spinner; the empty panel is not shown here.
        mSwipeRefreshLayout.isRefreshing = false
    }

    fun hideErrorView() {
        errorView?.let { it.setVisibility(android.view.View.GONE) }
    }

    fun showErrorView(errorMsg: String) {
        errorView?.let { it.setVisibility(android.view.View.VISIBLE) }
        // An empty message keeps the title from the layout or from an earlier call.
        if (!TextUtils.isEmpty(errorMsg)) {
            errorView?.findViewById<TextView>(R.id.error_view_title_tv)?.text =
                errorMsg
        }
    }

    private fun dismissSnackBar() {
        if (mFailedSnackBar != null && mFailedSnackBar!!.isShown) mFailedSnackBar?.dismiss()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The default is a vertical list; override it to change the arrangement.
     */
    open fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    /** Lazily inflates the error stub, themes it and wires its retry button. */
    val errorView: android.view.View?
        get() {
            // Same inflate-once caching as getEmptyView: a missing view leaves it null for a later
            // retry.
            if (mErrorView == null) {
                val errorView = view?.
                findViewById<ViewStub>(com.garrinix.R.id.fragment_base_error_stub)
                    ?.inflate()
                if (errorView != null) {
                    if (isLightTheme()) {
                        val imageViewErrorViewImg = errorView.findViewById<ImageView>(
                            R.id.error_view_img_iv
                        )
                        if (imageViewErrorViewImg != null) {
                            imageViewErrorViewImg.setImageResource(R.drawable.ic_network_issue)
                            ImageViewCompat.setImageTintList(imageViewErrorViewImg, null)
                        }
                    } else {
                        errorView.findViewById<Button>(R.id.error_view_retry_btn)
                            .setTextColor(Color.WHITE)
                        errorView.findViewById<TextView>(R.id.error_view_title_tv).setTextColor(Color.WHITE)
                        val imageViewErrorViewImg =
                            errorView.findViewById<ImageView>(R.id.error_view_img_iv)
                        imageViewErrorViewImg?.setImageResource(R.drawable.ic_action_empty_cloud)
                        val emptyViewImageViewImg =
                            errorView.findViewById<ImageView>(R.id.error_view_img_iv)
                        emptyViewImageViewImg?.setImageResource(R.drawable.ic_action_empty_cloud)
                    }
                    errorView.findViewById<Button>(R.id.error_view_retry_btn)
                        .setOnClickListener(object : android.view.View.OnClickListener {
                            override fun onClick(v: android.view.View) {
                                // Hides the panel before reloading, so the list area shows during
                                // the refresh.
                                if (mErrorView != null) mErrorView!!.visibility = android.view.View.GONE
                                onRefresh()
                            }
                        })
                }
                mErrorView = errorView
            }
            return mErrorView
        }

    companion object {
        /**
         * Only the key string is defined here; nothing in this class saves or restores state with
         * it.
         */
        val BUNDLE_RECYCLERVIEW_STATE = "bundle_recyclerview_state"
    }
}
