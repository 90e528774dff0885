/*
 * Lists the videos for one tag in a grid. newInstance stores the tag in the arguments, and
 * setPresenterArgs copies it into the injected presenter. The presenter sends results back through
 * bindVideoLists. Tapping a grid cell opens that video's details through the navigator.
 */
package com.norbevex.ui.fragments

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.norbevex.app.AparatApp
import com.norbevex.commons.KVideoItem
import com.norbevex.mvp.presenters.TagVideosPresenter
import com.norbevex.mvp.views.TagVideoListsView
import com.norbevex.ui.adapters.GeneralVideoAdapter
import com.norbevex.utils.ActivityNavigator
import com.bumptech.glide.Glide
import com.garrinix.androidcore.commons.getRowPosition
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import com.garrinix.androidcore.ui.activities.BaseFragmentActivity
import com.garrinix.androidcore.ui.fragments.BaseLceFragment
import com.garrinix.androidcore.ui.adapters.BaseAdapter
import com.norbevex.widget.GridSpacingItemDecoration
import com.garrinix.androidcore.widgets.RtlGridLayoutManager
import javax.inject.Inject

class TagVideosFragment : BaseLceFragment<GeneralVideoAdapter.GeneralVideoViewHolder, KVideoItem>(), TagVideoListsView {

    @Inject
    lateinit var mActivityNav: ActivityNavigator
    /**
     * Both fields are lateinit, so inject must run before setPresenterArgs or any click reads
     * them; otherwise Kotlin throws.
     */
    @Inject
    lateinit var mPresenter: TagVideosPresenter


    override fun inject() =
            AparatApp.getComponent(this).inject(this)

    override fun setPresenterArgs() {
        // A missing arguments bundle or a missing tag gives the presenter an empty string, not
        // null.
        mPresenter.mTagToLoad = arguments?.getString(ARG_TAG_TO_LOAD) ?: ""
    }

    override fun getRecyclerLayoutManager(columnCount: Int): RecyclerView.LayoutManager =
            RtlGridLayoutManager(activity!!, columnCount)

    override fun getRecyclerItemDecoration(columnCount: Int): RecyclerView.ItemDecoration? =
            GridSpacingItemDecoration(columnCount, 5, true)

    override fun getRecyclerAdapter(columnWidth: Int, columnCount: Int): BaseAdapter<GeneralVideoAdapter.GeneralVideoViewHolder, KVideoItem> =
            GeneralVideoAdapter(null, null, true, { view ->
                mRecyclerView.getRowPosition(view)?.let { rowPosition ->
                    activity?.let { context ->

                        //show video details
                        val videoUid = mAdapter?.mItems?.get(rowPosition.toInt())?.uid
                        mActivityNav.showVideoDetails(context, videoUid)

                    }
                }
            }, Glide.with(this))

    override fun getMvpView(): BaseView = this

    override fun getPresenter(): BasePresenter = mPresenter

    override fun setActivityTitle(title: String?) {
        mFragmentTitle = title

        (activity as BaseFragmentActivity).setActivityTitle(title)
    }

    override fun bindVideoLists(data: List<KVideoItem>, isRefresh: Boolean) {
        // isRefresh is passed unchanged to the base bind, which handles the list.
        bind(data, isRefresh)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        val ARG_TAG_TO_LOAD: String = "arg_tag_to_load"

        /**
         * The tag is saved under ARG_TAG_TO_LOAD, the key that setPresenterArgs reads back.
         */
        fun newInstance(tag: String) =
                TagVideosFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_TAG_TO_LOAD, tag)
                    }
                }
    }
}
