/*
 * Shows the user's sent videos in an endless, load-more list driven by MyVideosPresenter, with
 * RecyclerClickListener handling row clicks. Uploads still in progress are put at the front of the
 * adapter, followed by a divider, while uploaded videos are bound through the base fragment's
 * bind. When this tab is bound or becomes visible, it clears the sent-videos badge on the parent
 * NewMyVideosFragment, if that fragment is flagged for refresh. Deletes show a blocking progress
 * dialog between the started and finished callbacks. On success the row is removed; on failure a
 * dialog offers a retry.
 */
package com.norbevex.ui.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.DiffUtil
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.norbevex.R
import com.norbevex.app.AparatApp
import com.norbevex.commons.getCurrentFragment
import com.norbevex.commons.MyVideoDivider
import com.norbevex.commons.MyVideoItem
import com.norbevex.commons.MyVideosUploadedItem
import com.norbevex.commons.UploadingItemInfo
import com.norbevex.features.myvideos.MyVideosFragmentAdapter
import com.norbevex.mvp.presenters.MyVideosPresenter
import com.norbevex.mvp.views.MyVideosView
import com.norbevex.ui.activities.NewUploadVideoActivity
import com.norbevex.ui.adapters.MyVideosListAdapter
import com.norbevex.utils.ActivityNavigator
import com.bumptech.glide.Glide
import com.github.rubensousa.bottomsheetbuilder.BottomSheetMenuDialog
import com.google.android.material.snackbar.Snackbar
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import com.garrinix.androidcore.ui.activities.BaseActivity
import com.garrinix.androidcore.ui.adapters.BaseAdapter
import com.garrinix.androidcore.ui.fragments.BaseLceFragment
import javax.inject.Inject

class SentVideosFragment : BaseLceFragment<BaseViewHolder<MyVideoItem>, MyVideoItem>(), MyVideosView {

    @Inject
    lateinit var mPresenter: MyVideosPresenter

    /**
     * Set by RecyclerClickListener when the "more" menu opens. Kept so a configuration change can
     * dismiss it.
     */
    var mBottomSheetDialog: BottomSheetMenuDialog? = null

    @Inject
    lateinit var mActivityNavigator: ActivityNavigator

    /**
     * Built on first use with an indeterminate spinner that cannot be cancelled. It needs an
     * attached activity at that moment.
     */
    private val deleteDialogLazy = lazy {
        MaterialDialog.Builder(activity!!)
                .contentGravity(GravityEnum.END)
                .titleGravity(GravityEnum.END)
                .buttonsGravity(GravityEnum.END)
                .progress(true, 100)
                .content(R.string.please_wait_)
                .cancelable(false).build()
    }


    /**
     * Delegates to the lazy above, so the started and finished callbacks show and dismiss the same
     * dialog instance.
     */
    val mVideoDeleteDialog by deleteDialogLazy

    override fun hasEndless(): Boolean = true

    override fun getPresenter(): BasePresenter = mPresenter


    /**
     * Nothing is loaded from local storage; data comes only through the presenter's bind
     * callbacks.
     */
    override fun loadFromDB(isRefresh: Boolean) {}

    fun reloadFromDB() {}

    /**
     * Returns early, after binding, when the host is not an AppCompatActivity, so the badge is
     * left as it is.
     */
    override fun bindVideosList(data: ArrayList<MyVideosUploadedItem>?, isRefresh: Boolean) {
        bind(data, isRefresh)
        val mainActivity = activity as? AppCompatActivity ?: return

        mainActivity.getCurrentFragment(NewMyVideosFragment::class.java)?.let { myVideosFragment ->
            if (myVideosFragment.mShouldRefreshMyVideos) {
                myVideosFragment.clearBadge(MyVideosFragmentAdapter.SENT_VIDEOS_TAB)
            }
        }

    }


    /**
     * A null list leaves the adapter untouched. A non-null list, even an empty one, still adds a
     * divider.
     */
    override fun bindOfflineData(videosList: List<UploadingItemInfo>?, isRefresh: Boolean) {

        videosList?.let {
            mAdapter?.addToFront(it)
            mAdapter?.add(MyVideoDivider())
        }
    }

    /**
     * Applies precomputed list changes to the adapter as granular notifications; does nothing
     * before the adapter exists.
     */
    override fun bindDiffResult(diffResult: DiffUtil.DiffResult, isRefresh: Boolean) {
        mAdapter?.let {
            diffResult.dispatchUpdatesTo(it)
        }
    }

    override fun setPresenterArgs() {
    }


    override fun getMvpView(): BaseView = this


    override fun getRecyclerAdapter(columnWidth: Int, columnCount: Int): BaseAdapter<BaseViewHolder<MyVideoItem>, MyVideoItem> {
        // Column width and count are not used. Clicks go back to this fragment through
        // RecyclerClickListener.
        return MyVideosListAdapter(RecyclerClickListener(this), Glide.with(this)) as BaseAdapter<BaseViewHolder<MyVideoItem>, MyVideoItem>
    }

    override fun inject() {
        AparatApp.getComponent(this).inject(this)
    }

    /**
     * Paired with hasEndless returning true, so the base list calls this lambda to fetch the next
     * page.
     */
    override fun onLoadMore(): () -> Unit = {
        mPresenter.loadMoreMyVideos()
    }

    override fun onVideoDeleteFinished() {
        mVideoDeleteDialog.dismiss()
    }

    override fun onVideoDeleteStarted() {
        mVideoDeleteDialog.show()
    }

    /**
     * Removes the row at the index given by the presenter. A snackbar appears only when the host
     * is NewUploadVideoActivity and its root CoordinatorLayout is found.
     */
    override fun showVideoDeleteSuccess(msg: String, index: Int) {
        mAdapter?.removePosition(index)
        (activity as? NewUploadVideoActivity)?.apply {
            findViewById<CoordinatorLayout>(R.id.activity_fragment_base_root)?.let { Snackbar.make(it, msg, Snackbar.LENGTH_LONG).show() }
        }
    }

    override fun showVideoDeleteFailed(msg: Int, index: Int) {
        showVideoDeleteFailed(getString(msg), index)
    }

    /**
     * Retry re-reads the item at the same index, so the index must still point to that uploaded
     * video when Try Again is pressed.
     */
    override fun showVideoDeleteFailed(msg: String, index: Int) {

        MaterialDialog.Builder(activity!!)
                .contentGravity(GravityEnum.END)
                .titleGravity(GravityEnum.END)
                .buttonsGravity(GravityEnum.END)
                .title(R.string.delete_video)
                .content(msg)
                .positiveText(R.string.try_again)
                .negativeText(R.string.ok_informal)
                .onPositive(MaterialDialog.SingleButtonCallback { _, _ -> mAdapter?.mItems?.get(index)?.let { mPresenter.deleteVideo((it as MyVideosUploadedItem).uid, index, it.deleteurl!!) } })
                .onNegative(NoOpDialogCallback)
                .show()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Closes any open bottom sheet; the field still holds the dismissed dialog.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mBottomSheetDialog?.dismiss()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The refresh is only triggered if the parent's refresh flag is set. A plain tab switch
        // without that flag keeps the current list.
        if (isVisibleToUser) {
            (activity as? BaseActivity)?.getCurrentFragment()?.let { myVideosFragment ->
                if (myVideosFragment is NewMyVideosFragment && myVideosFragment.mShouldRefreshMyVideos) {
                    myVideosFragment.clearBadge(MyVideosFragmentAdapter.SENT_VIDEOS_TAB)
                    mPresenter.onRefreshData()
                }
            }
        }
    }

    override fun onLoadStarted() {
        super.onLoadStarted()
    }

    /**
     * Detaches the presenter before the base teardown, so later presenter results are not
     * delivered to a destroyed view.
     */
    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Replaces the error and empty-state images and clears their tint, so the drawables keep
        // their own colours.
        getErrorView()?.findViewById<ImageView>(R.id.error_view_img_iv)?.apply {
            setImageResource(R.drawable.ic_network_issue)
            ImageViewCompat.setImageTintList(this, null)
        }
        getEmptyView()?.findViewById<ImageView>(R.id.empty_view_img_iv)?.apply {
            setImageResource(R.drawable.ic_empty_state)
            ImageViewCompat.setImageTintList(this, null)
        }
    }

    companion object {

        fun newInstance(): SentVideosFragment = SentVideosFragment()
    }


}
