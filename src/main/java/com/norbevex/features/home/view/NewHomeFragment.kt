/*
 * Shows rows of videos, channels and other items in a four-column grid, and reuses the base
 * loading, content and error fragment with endless scrolling turned on. The presenter's results
 * arrive through the NewHomeView methods: bindVideos fills the list, showMoreVideos inserts rows,
 * and the show methods open other screens. Taps on rows come back through OnRowItemClickListener
 * and are passed to the presenter or opened directly. The adapter's item list is the shared state,
 * and index 0 may hold an update row that onUpdateReceived, showUpdateRow, changeUpdateRow and
 * removeUpdateRow manage. An optional list URL argument lets the same fragment show either home or
 * a single list.
 */
package com.norbevex.features.home.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norbevex.R
import com.norbevex.app.AparatApp
import com.norbevex.app.content.AparatIntent
import com.norbevex.commons.EndlessRecyclerViewManager
import com.norbevex.features.home.NewHomePresenter
import com.norbevex.features.home.OnRowItemClickListener
import com.norbevex.features.home.adapter.ListAdapter
import com.norbevex.features.home.model.Channel
import com.norbevex.features.home.model.Follow
import com.norbevex.features.home.model.Link
import com.norbevex.features.home.model.RowViewModel
import com.norbevex.ui.activities.NewLivePlayerActivity
import com.norbevex.utils.ActivityNavigator
import com.norbevex.utils.UpdateHandler
import com.bumptech.glide.Glide
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import com.garrinix.androidcore.ui.adapters.BaseAdapter
import com.garrinix.androidcore.ui.fragments.BaseLceFragment
import com.garrinix.model.UpdateEvent
import com.garrinix.util.Prefs

import io.reactivex.disposables.Disposable

import java.util.ArrayList

import javax.inject.Inject

import timber.log.Timber

class NewHomeFragment : BaseLceFragment<BaseViewHolder<in RowViewModel>, RowViewModel>(), NewHomeView, OnRowItemClickListener {

    companion object {
        private const val SPAN_COUNT = 4
        private const val LIST_URL_KEY = "list_url"

        /**
         * Arguments are set only when listUrl is non-null, so a fragment made with no URL has no
         * argument bundle at all and getListUrl returns null.
         */
        fun newInstance(listUrl: String? = null): NewHomeFragment {
            return NewHomeFragment().also {
                if (listUrl != null) {
                    val arg = Bundle()
                    arg.putString(LIST_URL_KEY, listUrl)
                    it.arguments = arg
                }
            }
        }
    }

    /**
     * Reads back the value that newInstance stored under LIST_URL_KEY; null when no URL was given
     * or the arguments are missing.
     */
    override fun getListUrl(): String? = this.arguments?.getString(LIST_URL_KEY)

    /**
     * Filled by inject(); it must run before getPresenter or any click reaches the presenter,
     * because an unset lateinit throws on read.
     */
    @Inject
    lateinit var mHomePresenter: NewHomePresenter

    @Inject
    lateinit var mActivityNavigator: ActivityNavigator

    private var disposable: Disposable? = null

    /**
     * The adapter gets a Glide request manager tied to this fragment and this fragment as its
     * click listener; columnWidth and columnCount are not used.
     */
    override fun getRecyclerAdapter(columnWidth: Int, columnCount: Int): BaseAdapter<BaseViewHolder<in RowViewModel>, RowViewModel> {
        return ListAdapter(Glide.with(this), this) as BaseAdapter<BaseViewHolder<in RowViewModel>, RowViewModel>
    }

    /**
     * columnCount is ignored and the grid always has four spans. Each item picks its own width, so
     * an item whose gridSpanSize returns 4 fills a line and one that returns 1 takes a quarter.
     * The cast requires mAdapter to be the ListAdapter made in getRecyclerAdapter.
     */
    override fun getRecyclerLayoutManager(columnCount: Int): RecyclerView.LayoutManager {
        return GridLayoutManager(context, SPAN_COUNT).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return (mAdapter as ListAdapter).getItem(position).gridSpanSize()
                }
            }
        }
    }

    /**
     * Left empty; the list URL is exposed through getListUrl on the view interface instead.
     */
    override fun setPresenterArgs() {

    }

    override fun inject() {
        AparatApp.getComponent(this).inject(this)
    }

    override fun getPresenter(): BasePresenter {
        return mHomePresenter
    }

    override fun hasEndless(): Boolean {
        return true
    }

    private var endlessScrollManager: EndlessRecyclerViewManager? = null
    /**
     * Nothing loads here: the returned lambda asks the presenter for the next page each time it is
     * invoked.
     */
    override fun onLoadMore(): () -> Unit {
        return {
            mHomePresenter.askForLoadMore()
        }
    }

    /**
     * isRefresh is passed unchanged to the base bind, which decides whether to replace or extend
     * the list.
     */
    override fun bindVideos(rows: ArrayList<RowViewModel>, isRefresh: Boolean) {
        Timber.d("bind videos")
        bind(rows, isRefresh)
    }

    override fun onWholePageLoaded() {
        onAllPagesLoaded()
    }

    override fun onWholeNotLoaded() {
        onAllPagesReset()
    }

    override fun showVideoPage(uid: String) {
        Timber.d("video uid is -> $uid")
        activity?.let {
            ActivityNavigator().showVideoDetails(it, uid)
        }
    }

    /**
     * Calls back at once with the same position and follow; no request is made here.
     */
    override fun handleFollowFromChannelItem(position: Int, follow: Follow, onResponse: (position: Int, follow: Follow) -> Unit) {
        onResponse.invoke(position, follow)
    }

    /**
     * Sets the header button's link on the row with this id. A null link clears it, and an unknown
     * id changes nothing, but the whole list is still redrawn.
     */
    override fun handleFollowFromRowHeader(id: String, link: Link?) {
        val item = (mAdapter as ListAdapter).getItemById(id)
        item?.header?.button?.link = link
        (mAdapter as ListAdapter).notifyDataSetChanged()
    }

    override fun showCategoryPage(categoryId: String) {
        Timber.d("category id is -> $categoryId")
        startActivity(AparatIntent.createCategoryVideosIntent(categoryId, ""))
    }

    /**
     * Opens the profile only for a non-empty user name; null or an empty name does nothing.
     */
    override fun showProfilePage(userName: String?, displayName: String?) {
        Timber.d("channel username -> $userName -- title -> $displayName")
        if (userName?.isNotEmpty() == true) {
            startActivity(AparatIntent.createProfileIntent(userName, displayName))
        }
    }

    /**
     * Ignored while the fragment has no context.
     */
    override fun showListPage(listUrl: String, pageTitle: String) {
        context?.let {
            startActivity(RowListActivity.newIntent(it, listUrl, pageTitle))
        }
    }

    override fun showWebPage(url: String, pageTitle: String) {
        startActivity(AparatIntent.createWebViewIntent(url, pageTitle))
    }


    override fun showLoginPage() {
        startActivityForResult(AparatIntent.createLoginIntent(), AparatIntent.LOGIN_REQUEST)
    }

    /**
     * Any request that ends with RESULT_OK reloads the data as a refresh, whatever the
     * requestCode; other results leave the list alone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Timber.d("result is $resultCode" )
        if (resultCode == Activity.RESULT_OK) {
            mHomePresenter.onDataLoad(true)
        }
    }

    /**
     * An empty batch is skipped. Otherwise the rows are inserted starting at firstIndex, so the
     * rows after it move down.
     */
    override fun showMoreVideos(rows: ArrayList<RowViewModel>, firstIndex: Int) {
        if (!rows.isEmpty())
            mAdapter?.addAllToPosition(rows, firstIndex)
    }

    override fun onShowMoreClickListener(moreItems: RowViewModel.ShowMore) {
        mHomePresenter.showMoreItems(moreItems)
    }

    override fun onPosterClick(link: Link, title: String?) {
        mHomePresenter.handleLinks(title = title, link = link)
    }

    /**
     * userName is not used; the third argument is passed as an empty string.
     */
    override fun onLiveClick(liveCode: String?, userName: String?, thumbnail: String?) {
        activity?.let {
            startActivity(NewLivePlayerActivity.starter(it,
                    liveCode!!,
                    "", thumbnail))
        }
    }

    override fun onFollowClick(status: String?, link: String?, position: Int, onResponse: (position: Int, follow: Follow) -> Unit) {
        Timber.d("user id is -> $link")
        mHomePresenter.followUnfollow(status, link, position, onResponse)
    }

    /**
     * Turns the resource id into text and passes it to the base class's string overload.
     */
    override fun onLoadFailed(msgResId: Int) {
        onLoadFailed(getString(msgResId))
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
        // A no-op while no endless manager is set.
        endlessScrollManager?.loadingFinished()
    }

    fun onUpdateReceived(updateEvent: UpdateEvent) {
        Timber.d("NewHomeFragment/onUpdateReceived():[%s], isHeader:[%b]", updateEvent, updateEvent.isHeaderType)
        // An update that comes before initRecyclerView's posted setup has made the adapter waits
        // for it, so the row is not lost.
        if (mAdapter == null && view != null) {
            // Posting again repeats the check on each later frame until the adapter exists or the
            // view is gone. With no view, the event is dropped.
            mRecyclerView.post { onUpdateReceived(updateEvent) }
            return
        }
        // Example: with an empty list, or a first row whose updateEvent is null, hasHeaderUpdate
        // is false.
        mAdapter?.let {
            // The update is new when the first row already shows an update
            val isUpdateNew = it.mItems.size > 0 && (it.mItems[0] as RowViewModel).updateEvent != null
            mHomePresenter.onUpdateReceived(updateEvent, hasHeaderUpdate = isUpdateNew)
        }
    }


    /**
     * Replaces row 0 in place and needs at least one row to exist; an empty list throws. The list
     * then scrolls back to the top.
     */
    override fun changeUpdateRow(updateViewModel: RowViewModel) {
        mAdapter?.let {
            it.mItems[0] = updateViewModel
            it.notifyItemChanged(0)
            mRecyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * Removes row 0 only when it carries an updateEvent, so an ordinary first row is never removed
     * and an empty list is left alone.
     */
    override fun removeUpdateRow() {
        mAdapter?.let {
            if (it.mItems.size > 0) {
                val firstItem = it.mItems[0] as RowViewModel
                if (firstItem.updateEvent != null) {
                    it.removePosition(0)
                }
            }
        }
    }

    /**
     * Inserts a new row at the top instead of replacing one, redraws the whole list and scrolls to
     * it.
     */
    override fun showUpdateRow(updateViewModel: RowViewModel) {
        mAdapter?.let {
            it.addToPosition(updateViewModel, 0)
            it.notifyDataSetChanged()
            mRecyclerView.smoothScrollToPosition(0)
        }
    }

    override fun onUpdateClick(updateEvent: UpdateEvent) {
        context?.let {
            UpdateHandler.handleUpdateClick(updateEvent, it)
        }
    }

    /**
     * Unlike onPosterClick, this also passes the row id to handleLinks.
     */
    override fun onHeaderClick(id: String?, title: String?, link: Link?) {
        mHomePresenter.handleLinks(id, title, link)
    }

    override fun onProfileClick(channel: Channel) {
        showProfilePage(channel.username, channel.displayName)
    }

    override fun onVideoClick(uid: String) {
        showVideoPage(uid)
    }

    override fun onDestroyView() {
        // The presenter is detached while the view hierarchy still exists, before the base class
        // tears it down.
        mHomePresenter.detachView()
        super.onDestroyView()

    }

    override fun getMvpView(): BaseView = this

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_new_home, container, false)
    }


    override fun onPause() {
        super.onPause()
        // Disposes any active subscription each time the fragment pauses; a null value is skipped.
        disposable?.dispose()
        Timber.d("onPause")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is added only when the preference reads false (its default is true).
        // onInterceptTouchEvent checks it again on every touch, so while it stays false the list
        // takes every gesture and the empty onTouchEvent consumes it, which blocks taps and
        // scrolling. Once it turns true, touches pass through again.
        if (!Prefs.getBoolean("key_userlearned_bottom_nav", true)) {
            mRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

                }

                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    return !Prefs.getBoolean("key_userlearned_bottom_nav", true)
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                }

            })
        }
    }

}
