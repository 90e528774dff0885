/*
 * Shows a vertical list of dynamic sections that a presenter loads from a URL stored in the
 * fragment arguments, and lets a tag click expand that tag's videos inline below the section. The
 * adapter's callbacks send tag clicks to the presenter, "more" clicks to a tag videos fragment on
 * the back stack, and item clicks to video details. The presenter then reports back through the
 * view methods. loadingTagStarted and loadingTagFinished toggle the clicked section's isLoadingTag
 * flag and the slider progress. bindTagItems or emptyTagItems insert or clear the tag section
 * directly below the clicked section. Each method reads the position from the view holder again,
 * and a negative position ends it.
 */
package com.norbevex.ui.fragments

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norbevex.app.AparatApp
import com.norbevex.commons.DynamicListArg
import com.norbevex.commons.DynamicSection
import com.norbevex.commons.DynamicSectionInfo
import com.norbevex.commons.DynamicTheme
import com.norbevex.commons.KVideoItem
import com.norbevex.mvp.presenters.DynamicPresenter
import com.norbevex.mvp.views.DynamicView
import com.norbevex.ui.activities.BrowseActivity
import com.norbevex.ui.adapters.DynamicListAdapter
import com.norbevex.ui.viewholders.DynamicSliderTagViewHolder
import com.norbevex.utils.ActivityNavigator
import com.bumptech.glide.Glide
import com.mikepenz.materialize.util.UIUtils
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import com.garrinix.androidcore.ui.activities.BaseFragmentActivity
import com.garrinix.androidcore.ui.adapters.BaseAdapter
import com.garrinix.androidcore.ui.fragments.BaseLceFragment

import javax.inject.Inject

import timber.log.Timber

class DynamicListFragment : BaseLceFragment<BaseViewHolder<in DynamicSection>, DynamicSection>(), DynamicView {

    @Inject
    lateinit var mActivityNav: ActivityNavigator

    @Inject
    lateinit var mPresenter: DynamicPresenter


    override fun getMvpView(): BaseView {
        return this
    }

    // Inserts the tag's videos as a new section right below the clicked section
    override fun bindTagItems(tagData: List<KVideoItem>, viewHolder: RecyclerView.ViewHolder?, dynamicTheme: DynamicTheme?) {
        if (viewHolder == null ) return
        // The position comes from the holder's item view; a holder no longer bound to an adapter
        // position gives a negative value, and nothing is inserted.
        var pos = mRecyclerView.getChildAdapterPosition(viewHolder.itemView)
        if(pos <0 )return
        val parentSection: DynamicSection? = mAdapter?.mItems?.get(pos)
        var info: DynamicSectionInfo? = null
        if (parentSection != null && parentSection.info != null) {
            val theme: DynamicTheme? = dynamicTheme?.copy(related_type = dynamicTheme!!.related_type)
            // The new section's info is a copy of the parent's, switched to the video data type
            // and carrying the given theme; without parent info it stays null.
            info = parentSection!!.info!!.copy("", DynamicSectionInfo.DATA_TYPE_VIDEO, theme = theme)
        }
        var section: DynamicSection? = null
        if (parentSection != null) {
            // The inserted section copies the parent with the tag videos as data and isTagAdded
            // set, which is what later lets it be found and replaced.
            section = parentSection.copy(data = tagData, isTagAdded = true, info = info)
        }
        // Example: clicking section 3 makes pos 4; an isTagAdded section at 4 is removed and the
        // new one is added at 4, so each click replaces any tag section directly below.
        pos++
        // A previously added tag section below the clicked one is replaced
        if (pos < mAdapter?.mItems?.size ?: 0) {
            val prev = mAdapter?.mItems?.get(pos)
            if (prev is DynamicSection && prev.isTagAdded) {
                mAdapter?.removePosition(pos)
            }
        }
        if (section != null) {
            mAdapter?.addToPosition(section, pos)
            val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            // Scroll only when the clicked section was the last visible row, since the inserted
            // section would otherwise start off screen.
            if (lastVisibleItem == pos - 1) {
                mRecyclerView.smoothScrollToPosition(pos)

            }
        }

    }

    override fun emptyTagItems(viewHolder: RecyclerView.ViewHolder?, dynamicTheme: DynamicTheme?) {
        if (viewHolder == null ) return
        var pos = mRecyclerView.getChildAdapterPosition(viewHolder.itemView)
        if(pos <0 )return

        // Same removal as in bindTagItems without inserting anything, so an empty tag result
        // collapses a previously expanded tag section.
        pos++
        if (pos < mAdapter?.mItems?.size ?: 0) {
            val prev = mAdapter?.mItems?.get(pos)
            if (prev is DynamicSection && prev.isTagAdded) {
                mAdapter?.removePosition(pos)
            }
        }

    }

    override fun loadingTagStarted(b: RecyclerView.ViewHolder?) {
        if (b == null) return
        val pos = mRecyclerView.getChildAdapterPosition(b.itemView)
        // The flag is set on the adapter's section item for this position; the cast requires the
        // adapter to be a DynamicListAdapter.
        if (pos >= 0) {
            (mAdapter as DynamicListAdapter).mItems[pos].isLoadingTag = true
        }
        when (b) {
            is DynamicSliderTagViewHolder -> {
                (b as DynamicSliderTagViewHolder).showProgress()
                // Posted so the scroll runs on a later pass of the main thread, after
                // showProgress; it moves the list by 45 dp converted to pixels for the activity's
                // density.
                mRecyclerView.post(Runnable {
                    mRecyclerView.smoothScrollBy(0,
                            UIUtils.convertDpToPixel(45f, activity).toInt())
                })
            }
        }

    }

    override fun loadingTagFailed(msg: Int) {

    }

    override fun loadingTagFinished(viewHolder: RecyclerView.ViewHolder?) {
        if (viewHolder == null) return
        val pos = mRecyclerView.getChildAdapterPosition(viewHolder.itemView)
        // Clears the flag set in loadingTagStarted, looked up again by position in case the row
        // moved.
        if (pos >= 0) {
            (mAdapter as DynamicListAdapter).mItems[pos].isLoadingTag = false
        }
        when (viewHolder) {
            is DynamicSliderTagViewHolder -> {
                (viewHolder as DynamicSliderTagViewHolder).hideProgress()
            }
        }

    }

    override fun getPresenter(): BasePresenter {
        return mPresenter
    }

    override fun inject() {
        AparatApp.getComponent(this).inject(this)
    }

    /**
     * The title is kept in mFragmentTitle and also pushed to the host, which must be a
     * BaseFragmentActivity or the cast throws.
     */
    override fun setActivityTitle(title: String?) {
        mFragmentTitle = title
        (activity as BaseFragmentActivity).setActivityTitle(title)

    }

    override fun bindListItems(data: ArrayList<DynamicSection>, isRefresh: Boolean) {
        bind(data, isRefresh)
    }

    /**
     * columnCount is ignored; the list always uses a single vertical linear column.
     */
    override fun getRecyclerLayoutManager(columnCount: Int): RecyclerView.LayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun getRecyclerAdapter(columnWidth: Int, columnCount: Int): BaseAdapter<BaseViewHolder<in DynamicSection>, DynamicSection> {
        return DynamicListAdapter(Glide.with(this), columnWidth, 2,
                { tagId, tagName, listUrl, itemId, holder, dynamicTheme ->
                    Timber.d("onTagClicked!!")
                    // Tag clicks without an id are logged and dropped; the presenter receives the
                    // holder and theme so its callbacks can locate the clicked row again.
                    if (tagId != null) mPresenter.loadTagInfo(tagId, holder, dynamicTheme)
                },
                { catId ->
                    Timber.d("onMoreClicked")
                    // Requires the host to be a BrowseActivity; a null category id does nothing.
                    if (catId != null) (activity as BrowseActivity).addFragmentBackStack(TagVideosFragment.newInstance(catId), 4097)
                },
                { item ->
                    activity?.let { mActivityNav.showVideoDetails(it, item.uid) }
                }
        ) as BaseAdapter<BaseViewHolder<in DynamicSection>, DynamicSection>

    }

    override fun setPresenterArgs() {
        val args = arguments
        // Reads the URL stored by either newInstance; without arguments or the key the presenter
        // gets an empty string.
        mPresenter.mLoadUrl = args?.getString(ARG_LOAD_URL) ?: ""
        Timber.d("url to load:[%s]", mPresenter.mLoadUrl)

    }

    companion object {
        private var ARG_LOAD_URL = "arg_load_url"

        fun getARG_LOAD_URL(): String {
            return ARG_LOAD_URL
        }

        fun newInstance(loadUrl: String): DynamicListFragment {
            val b = Bundle()
            b.putString(ARG_LOAD_URL, loadUrl)
            val frag = DynamicListFragment()
            frag.arguments = b
            return frag
        }

        fun newInstance(dynamicArgs: DynamicListArg): DynamicListFragment {
            val b = Bundle()
            // Example: listType "video" and listId 12 give "list/listtype/video/listid/12".
            b.putString(ARG_LOAD_URL, "list/listtype/${dynamicArgs.listType}/listid/${dynamicArgs.listId}")
            val frag = DynamicListFragment()
            frag.arguments = b
            return frag
        }
    }
}
