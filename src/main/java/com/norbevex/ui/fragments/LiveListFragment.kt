/*
 * Shows live channels as a single vertical list inside the LCE base fragment and opens the live
 * player for the tapped item. newInstance builds the fragment with a bundle that carries the list
 * address. setPresenterArgs hands that address to the injected presenter, which delivers each
 * loaded list through newBindLiveList. newBindLiveList passes the list and its refresh flag to the
 * base class's bind. mPresenter is lateinit, so inject must have run before setPresenterArgs or
 * getPresenter reads it.
 */
package com.norbevex.ui.fragments

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norbevex.app.AparatApp
import com.norbevex.commons.LiveChannel
import com.norbevex.commons.NewLiveItem
import com.norbevex.mvp.presenters.LiveListPresenter
import com.norbevex.mvp.views.LiveListView
import com.norbevex.ui.activities.NewLivePlayerActivity
import com.norbevex.ui.adapters.LiveListAdapter
import com.bumptech.glide.Glide
import com.garrinix.androidcore.commons.getItem
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import com.garrinix.androidcore.ui.adapters.BaseAdapter
import com.garrinix.androidcore.ui.fragments.BaseLceFragment
import java.util.ArrayList
import javax.inject.Inject

/**
 * The list of running lives loaded from the list address; a tap opens the live player.
 */
class LiveListFragment : BaseLceFragment<LiveListAdapter.LiveListViewHolder, NewLiveItem>(), LiveListView {

    @Inject
    lateinit var mPresenter: LiveListPresenter

    override fun inject() =
            AparatApp.getComponent(this).inject(this)

    override fun setPresenterArgs() {
        // A missing arguments bundle or a missing key passes null to the presenter instead of
        // failing here.
        mPresenter.setupLiveListUrl(arguments?.getString(ARG_LIVE_LIST_URL))
    }

    /**
     * columnCount is ignored, so the list is always one non-reversed vertical column.
     */
    override fun getRecyclerLayoutManager(columnCount: Int): RecyclerView.LayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

    /**
     * The click callback gets the tapped view, and getItem maps it back to its NewLiveItem. A null
     * item or a null activity makes the tap do nothing.
     */
    override fun getRecyclerAdapter(columnWidth: Int, columnCount: Int): BaseAdapter<LiveListAdapter.LiveListViewHolder, NewLiveItem> =
            LiveListAdapter(Glide.with(this)) { view ->
                val item = mRecyclerView.getItem<NewLiveItem>(view)
                if (item != null) activity?.let {
                    // Only the live code, the user name and the mobile thumbnail are passed on to
                    // the player.
                    startActivity(NewLivePlayerActivity.starter(it, item.live_code, item.username, item.thumb_mobile))
                }
            }

    override fun getMvpView(): BaseView = this

    override fun getPresenter(): BasePresenter = mPresenter

    /**
     * LiveListPresenter delivers its list through newBindLiveList only.
     */
    override fun bindLiveList(data: ArrayList<LiveChannel>?, isRefresh: Boolean) {
    }

    override fun newBindLiveList(data: ArrayList<NewLiveItem>?, isRefresh: Boolean) {
        bind(data, isRefresh)
    }

    companion object {
        const val ARG_LIVE_LIST_URL = "arg_live_list_url"
        const val ARG_LIVE_INIT_URL = "arg_live_init_url"

        /**
         * Both addresses may be null and are stored under the two keys above. Only
         * ARG_LIVE_LIST_URL is read back in this class.
         */
        fun newInstance(liveListAddress: String?, liveInitUrl: String?) =
                LiveListFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_LIVE_LIST_URL, liveListAddress)
                        putString(ARG_LIVE_INIT_URL, liveInitUrl)
                    }
                }
    }
}
