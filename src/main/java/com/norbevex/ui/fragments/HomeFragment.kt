/*
 * Shows the home feed as a vertical list of detail rows that HomePresenter fills through the
 * HomeView callbacks. Dependencies are injected on attach and the presenter cache is cleared only
 * on a fresh start. onViewCreated then wires an endless-scroll listener that asks the presenter
 * for more, attaches the view and starts the presenter. Later callbacks either rebuild the list on
 * refresh or append rows. Update events insert, replace or drop a HomeUpdateRow held at index 0,
 * which a swipe or the remove button also deletes.
 */
package com.norbevex.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norbevex.R
import com.norbevex.app.AparatApp
import com.norbevex.commons.EndlessRecyclerViewManager
import com.norbevex.commons.HomeLiveRowItem
import com.norbevex.models.entities.BaseDetailRow
import com.norbevex.models.entities.HomeAdsRow
import com.norbevex.models.entities.HomeHeaderRow
import com.norbevex.models.entities.HomeUpdateRow
import com.norbevex.models.entities.HomeVideosRow
import com.norbevex.models.entities.HomeVitrinRow
import com.norbevex.mvp.presenters.HomePresenter
import com.norbevex.mvp.views.HomeView
import com.norbevex.ui.activities.LiveActivity
import com.norbevex.ui.activities.MainActivity
import com.norbevex.ui.adapters.BaseLceAdapter
import com.norbevex.ui.adapters.BaseLceViewHolder
import com.norbevex.ui.adapters.HomeAdapter
import com.norbevex.utils.ActivityNavigator
import com.norbevex.utils.AparatIntentHandler
import com.norbevex.widget.SnappingLinearLayoutManager
import com.bumptech.glide.Glide
import com.garrinix.model.UpdateEvent
import com.garrinix.util.DeviceInfo
import com.garrinix.util.Prefs

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import timber.log.Timber

@Suppress("DEPRECATION")
class HomeFragment :
    BaseLceFragment<BaseDetailRow, BaseLceViewHolder<BaseDetailRow>>(), HomeView,
    HomeAdapter.HomeItemsTouchListener {

    /**
     * Null until onViewCreated builds it; the presenter callbacks reach it through safe calls, so
     * they do nothing before the view exists.
     */
    var endlessScrollManager: EndlessRecyclerViewManager? = null

    companion object {
        fun newInstance(): HomeFragment {
            val args = Bundle()
            val fragment = HomeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var mActivityNavigator: ActivityNavigator

    @Inject
    lateinit var mHomePresenter: HomePresenter

    /**
     * Injection must happen here because onAttach runs before onCreate, which already uses the
     * lateinit mHomePresenter.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        AparatApp.getComponent(this).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null state means a fresh start; after a restore the state is non-null and the cached
        // data is kept.
        if (savedInstanceState == null) {
            mHomePresenter.clearCache()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException if the installed manager is not a
        // LinearLayoutManager.
        val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager
        endlessScrollManager = EndlessRecyclerViewManager(layoutManager) {
            mHomePresenter.askForLoadMore()
        }
        mRecyclerView.addOnScrollListener(endlessScrollManager!!)
        // The pref defaults to true, so this listener is added only when the flag is stored as
        // false. While the flag stays false, every event is intercepted into the empty
        // onTouchEvent, so list items get no touches. The flag is read again on each event, so
        // setting it to true lets touches through.
        if (!Prefs.getBoolean("key_userlearned_bottom_nav", true))
            mRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent) =
                    !Prefs.getBoolean("key_userlearned_bottom_nav", true)

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

                }
            })
        // The view is attached before onCreate so that rows the presenter delivers have a view to
        // bind to.
        mHomePresenter.attachView(this)
        mHomePresenter.onCreate()

        // A drag flag of 0 disables moving; only left and right swipes are allowed.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            0,
            ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT
        ) {

            // Only the update card can be swiped. Its row is read from index 0 because
            // onUpdateReceived always places it there. A non-cancelable event returns 0, so the
            // card cannot be dismissed.
            override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                if (viewHolder !is HomeAdapter.UpdateViewHolder)
                    return 0

                val data = (mAdapter.mDataItems[0] as HomeUpdateRow)
                return if (data.updateEvent.isCancelable) {
                    super.getSwipeDirs(recyclerView, viewHolder)
                } else {
                    0
                }
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ) = false

            // Either direction removes index 0, the update row.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                mAdapter.remove(0)
            }

        }).attachToRecyclerView(mRecyclerView)
    }

    /**
     * Clearing the last-page flag lets scrolling trigger askForLoadMore again.
     */
    override fun onWholeNotLoaded() {
        endlessScrollManager?.setIsLastPage(false)
    }

    override fun onWholePageLoaded() {
        endlessScrollManager?.setIsLastPage(true)
    }

    override fun onDestroyView() {
        mHomePresenter.detachView()
        super.onDestroyView()
    }

    /**
     * Large tablets get 3 columns in landscape and 2 in portrait; other tablets get 2 and phones
     * 1. getAdapter passes this on through spanCount.
     */
    override fun getSpanCount(): Int {
        return if (DeviceInfo.getInstance().isLargeTablet)
            if (DeviceInfo.getInstance().isOrientationLand(activity?.applicationContext)) 3 else 2
        else if (DeviceInfo.getInstance().isTablet) 2 else 1
    }

    override fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        // An anonymous subclass of SnappingLinearLayoutManager, set to vertical and not reversed.
        return object: SnappingLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {}
    }

    override fun getAdapter(): BaseLceAdapter<BaseDetailRow, BaseLceViewHolder<BaseDetailRow>> {
        return HomeAdapter(this, spanCount, Glide.with(this))
    }

    override fun onMoreLastSeenVideosRequest() {
        mHomePresenter.askForLoadMore()
    }

    override fun onRemoveUpdateClicked() {
        mAdapter.remove(0)
    }

    /**
     * On refresh the adapter's rows are replaced by four rows, or three without ads, in the order
     * ads, vitrin, header, videos. Otherwise the same rows are appended at the end in that order.
     */
    override fun bindHomeData(liveRow: HomeLiveRowItem?, homeAdsRow: HomeAdsRow?, homeVitrinRow: HomeVitrinRow, homeVideosRow: HomeVideosRow, isRefresh: Boolean) {
        if (isRefresh)
            if (homeAdsRow != null) {
                (mAdapter as HomeAdapter).refresh(homeAdsRow, homeVitrinRow, HomeHeaderRow(R.string.most_seen_videos), homeVideosRow)
            } else {
                (mAdapter as HomeAdapter).refresh(homeVitrinRow, HomeHeaderRow(R.string.most_seen_videos), homeVideosRow)
            }
        else {
            if (homeAdsRow != null) {
                (mAdapter as HomeAdapter).addItem(homeAdsRow)
            }

            (mAdapter as HomeAdapter).addItem(homeVitrinRow)
            (mAdapter as HomeAdapter).addItem(HomeHeaderRow(R.string.most_seen_videos))
            (mAdapter as HomeAdapter).addItem(homeVideosRow)
        }


    }

    override fun bindAds(homeAdsRow: HomeAdsRow) {
        (mAdapter as HomeAdapter).addItem(homeAdsRow)
    }

    /**
     * A null row, or one whose mVideoItems is null, is ignored.
     */
    override fun appendMostSeenVideos(homeVideosRow: HomeVideosRow?) {
        if (homeVideosRow?.mVideoItems != null) {
            (mAdapter as HomeAdapter).addItem(homeVideosRow)
        }
    }

    override fun bindVitrin(homeVitrinRow: HomeVitrinRow) {
        (mAdapter as HomeAdapter).addItem(homeVitrinRow)
    }

    override fun bindVideos(homeVideosRow: HomeVideosRow) {
        (mAdapter as HomeAdapter).addItem(homeVideosRow)
    }

    override fun onVideoClicked(view: View?, videoUid: String?) {
        activity?.let {
            mActivityNavigator.showVideoDetails(it, videoUid)
        }
    }

    /**
     * Nothing starts while the activity is absent or finishing. The host must be a MainActivity,
     * because its mLastInitUrl goes into the LiveActivity intent.
     */
    override fun onLiveClicked(rootView: View, live_list_address: String, live_one_address: String) {
        if (activity != null && !activity!!.isFinishing) {
            startActivity(
                LiveActivity.listStarter(
                    activity!!, live_list_address, live_one_address,
                    (activity as MainActivity).mLastInitUrl
                )
            )
        }

    }

    override fun onAdClicked(type: String?, id: String?, itemType: String?, title: String?) {
        activity?.let {
            AparatIntentHandler.handle(type, id, itemType, title, it)
        }
    }

    /**
     * Turns the resource id into text and passes it to the String overload.
     */
    override fun onLoadFailed(errorMsgResId: Int) {
        onLoadFailed(getString(errorMsgResId))
    }

    /**
     * The presenter reloads the data; the host MainActivity also rechecks uploads while it is not
     * finishing.
     */
    override fun onRefresh() {
        mHomePresenter.onRefreshData()
        if (activity != null && !activity!!.isFinishing) {
            (activity as MainActivity).recheckUpload()
        }

    }

    /**
     * After the base class handles the end of a load, the scroll manager is told that loading has
     * finished.
     */
    override fun onLoadFinished() {
        super.onLoadFinished()
        endlessScrollManager?.loadingFinished()
    }

    /**
     * Animates back to the first row, which is the update card whenever one is shown.
     */
    fun scrollToTop() {
        mRecyclerView.smoothScrollToPosition(0)
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume")
    }

    /**
     * Any subscription held in disposable is disposed on each pause.
     */
    override fun onPause() {
        super.onPause()
        if (disposable != null) {
            disposable!!.dispose()
        }
        Timber.d("onPause")
    }

    var disposable: Disposable? = null

    /**
     * A header-type event replaces the update row at index 0 if one is there, and otherwise
     * inserts a new one at index 0. It then scrolls to the top so the card is visible. Any other
     * event removes an existing update row. The size check stops index 0 from being read on an
     * empty list.
     */
    fun onUpdateReceived(updateEvent: UpdateEvent) {
        Timber.d("HomeFragment/onUpdateReceived():[%s], isHeader:[%b]", updateEvent, updateEvent.isHeaderType)

        if (updateEvent.isHeaderType) {
            if (mAdapter.mDataItems.size > 0 && mAdapter.mDataItems[0] is HomeUpdateRow) {
                (mAdapter as HomeAdapter).updateItem(HomeUpdateRow(updateEvent), 0)
            } else
                (mAdapter as HomeAdapter).addItem(HomeUpdateRow(updateEvent), 0)
            mRecyclerView.smoothScrollToPosition(0)
        } else {
            if (mAdapter.mDataItems.size > 0 && mAdapter.mDataItems[0] is HomeUpdateRow) {
                mAdapter.remove(0)
            }
        }


    }

    override fun onItemClicked(view: View) {

    }
}
