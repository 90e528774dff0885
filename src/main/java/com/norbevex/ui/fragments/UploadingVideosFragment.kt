/*
 * Lists the uploads whose status is neither draft nor done in a cursor-backed list, with the most
 * recent upload attempt first. Each row has a bottom-sheet menu whose items send actions to
 * VideoUploadService, open draft editing or delete the row. Every time the loader delivers data, a
 * separate query counts the finished uploads. The first count is only a baseline, and later
 * increases are added to a badge on the sent-videos tab of NewMyVideosFragment. The open menu is
 * kept in a field so that a configuration change can dismiss it.
 */
package com.norbevex.ui.fragments

import android.content.res.Configuration
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.ImageViewCompat
import androidx.loader.content.Loader
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.norbevex.R
import com.norbevex.commons.ExtensionUtils
import com.norbevex.commons.UPLOAD_STATUS
import com.norbevex.commons.UploadInfoArgs
import com.norbevex.db.UploadTable
import com.norbevex.db.upload.UploadContract
import com.norbevex.features.myvideos.MyVideosFragmentAdapter
import com.norbevex.services.VideoUploadService
import com.norbevex.ui.activities.NewUploadVideoActivity
import com.norbevex.ui.adapters.UploadingVideoAdapter
import com.norbevex.utils.MediaController
import com.bumptech.glide.Glide
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder
import com.github.rubensousa.bottomsheetbuilder.BottomSheetMenuDialog
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetModelItem
import com.google.android.material.snackbar.Snackbar
import com.garrinix.androidcore.commons.getRowPosition
import com.garrinix.androidcore.commons.toGone
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import com.garrinix.androidcore.ui.adapters.BaseLceCursorAdapter
import com.garrinix.androidcore.ui.fragments.BaseLceCursorFragment
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Supplies the query parts and the row adapter to BaseLceCursorFragment. No presenter is used, and
 * the injection, login-issue and presenter-argument hooks do nothing.
 */
class UploadingVideosFragment : BaseLceCursorFragment<UploadingVideoAdapter.UploadingViewHolder>() {

    /**
     * Running total shown on the sent-videos tab. It grows by each increase and restarts when the
     * tab fragment reports its badge as cleared.
     */
    var lastNotifiedBadge = 0
    companion object {
        fun newInstance(): UploadingVideosFragment {
            return UploadingVideosFragment()
        }
    }

    /**
     * Sentinel meaning no done-count has been recorded yet. A query count is never negative, so it
     * cannot clash with a real count.
     */
    val FIRST_TIME_UPLOADED_COUNT = -1
    var mLastNewlyUploadedCount = FIRST_TIME_UPLOADED_COUNT
    override fun getLoaderUri(): Uri {
        return UploadContract.CONTENT_URI
    }

    /**
     * Sorts by last upload attempt, newest first.
     */
    override fun getLoaderSortQuery(): String? {
        return UploadTable.LAST_UPLOAD_TRY_DATE + " desc"
    }

    /**
     * Two placeholders, bound in order by getLoaderSelectionArgs, keep only rows whose status
     * equals neither bound value.
     */
    override fun getLoaderSelection(): String? {

        return UploadTable.UPLOAD_STATUS + " !=? " +
                "AND " + UploadTable.UPLOAD_STATUS + " !=? "
    }

    /**
     * Statuses are stored as enum ordinals in text form, so reordering UPLOAD_STATUS changes which
     * rows match. The order of this array must follow the placeholders.
     */
    override fun getLoaderSelectionArgs(): Array<String>? {
        return arrayOf(UPLOAD_STATUS.DRAFT.ordinal.toString(),
                UPLOAD_STATUS.DONE.ordinal.toString())
    }

    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getMvpView(): BaseView {
        return this
    }

    override fun setPresenterArgs() {}

    override fun onLoginIssue() {}
    override fun inject() {}
    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Swaps in this screen's icons for the error and empty views and clears their tint so the
     * drawables keep their own colours. Both views start hidden.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mErrorView?.findViewById<ImageView>(R.id.error_view_img_iv)?.apply {
            setImageResource(R.drawable.ic_network_issue)
            ImageViewCompat.setImageTintList(this, null)
        }
        mErrorView.toGone()
        mEmptyView?.findViewById<ImageView>(R.id.empty_view_img_iv)?.apply {
            setImageResource(R.drawable.ic_empty_state)
            ImageViewCompat.setImageTintList(this, null)
        }
        mEmptyView.toGone()
    }

    /**
     * Both callbacks turn the clicked view into a row position and move the adapter's shared
     * cursor there. As a side effect, they change which row the cursor points to for any later
     * reader.
     */
    override fun getRecyclerAdapter(columnWidth: Int, columnCount: Int): BaseLceCursorAdapter<UploadingVideoAdapter.UploadingViewHolder> {
        return UploadingVideoAdapter(
                draftVideoClickedListener = object : UploadingVideoAdapter.DraftVideoClickedListener {
                    override fun onMoreClicked(rootView: View, viewType: Int) {
                        // If no row position is found, no menu is opened.
                        mRecyclerView.getRowPosition(rootView)?.let {
                            (mAdapter?.cursor)?.apply {
                                moveToPosition(it)
                                // The status column holds an ordinal used to index
                                // UPLOAD_STATUS.values(). For example, a stored 2 selects the
                                // third declared constant, and a value outside the enum's range
                                // would throw.
                                showUploadMenu(view = rootView, uploadArg = UploadInfoArgs.fromCursor(this),
                                        uploadStatus = UPLOAD_STATUS.values()[getInt(getColumnIndex(UploadTable.UPLOAD_STATUS))])
                            }
                        }
                    }

                    // A plain item click only moves the cursor and opens nothing.
                    override fun onItemClicked(view: View, viewType: Int) {
                        mRecyclerView.getRowPosition(view)?.let {
                            (mAdapter?.cursor)?.moveToPosition(it)
                        }
                    }
                },
                mGlide = Glide.with(this@UploadingVideosFragment))
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        super.onLoadFinished(loader, data)
        // Runs on every load, so the badge is rechecked whenever the list data is delivered again.
        checkForUploadedCount()
    }

    /**
     * Queries only the status column of done rows on the calling thread and uses just the row
     * count. With no attached activity the cursor is null, and the count is taken as 0, which can
     * then become the baseline.
     */
    fun checkForUploadedCount() {
        val uploadedCursor = activity?.contentResolver?.query(UploadContract.CONTENT_URI, arrayOf(UploadTable.UPLOAD_STATUS),
                UploadTable.UPLOAD_STATUS + " =? ", arrayOf(UPLOAD_STATUS.DONE.ordinal.toString()), null)
        var uploadedCount = 0
        uploadedCursor?.apply {
            uploadedCount = count
        }

        // The first check only records the baseline; later increases are shown as a badge
        when {
            // Example: the first check finds 3 done uploads and only records 3. A later check
            // finding 5 adds 2 to the badge and stores 5. If the count drops, for instance from 5
            // to 4, nothing changes, so the count must exceed 5 again before a new badge appears.
            mLastNewlyUploadedCount == FIRST_TIME_UPLOADED_COUNT -> {
                mLastNewlyUploadedCount = uploadedCount
            }
            uploadedCount > mLastNewlyUploadedCount -> {
                showBadgeForUploadedCount(uploadedCount - mLastNewlyUploadedCount)
                mLastNewlyUploadedCount = uploadedCount
            }
        }
        // The cursor is closed after counting, and a null cursor is skipped.
        uploadedCursor?.close()
    }

    /**
     * Looks up the tab fragment through ExtensionUtils. If it is not found, the running total is
     * still updated but nothing is displayed.
     */
    fun showBadgeForUploadedCount(badgeCount: Int) {

        val myVideosFragment: NewMyVideosFragment? = (activity as? AppCompatActivity)?.run {
            ExtensionUtils.getCurrentFragment(this, NewMyVideosFragment::class.java)
        }
        // Example: with a total of 4 and a badgeCount of 2, a cleared flag makes the total 2,
        // while an uncleared flag makes it 6. The flag itself is not reset here.
        if (myVideosFragment?.mIsBadgeCleared == true){
            lastNotifiedBadge = 0
            lastNotifiedBadge+= badgeCount
        }else{
            lastNotifiedBadge+= badgeCount
        }
        // The tab title receives the total as plain digits.
        myVideosFragment?.updateTabTitle(tabIndex = MyVideosFragmentAdapter.SENT_VIDEOS_TAB, msg = lastNotifiedBadge.toString())
    }


    /**
     * Holds the most recently created row menu so that onConfigurationChanged can dismiss it.
     */
    var mBottomSheetDialog: BottomSheetMenuDialog? = null
    /**
     * The menu layout depends on the row's status. The click handler acts on the uploadArg
     * captured when the menu opened, not on the cursor's later position.
     */
    private fun showUploadMenu(view: View, uploadArg: UploadInfoArgs, uploadStatus: UPLOAD_STATUS) {
        // Requires mInternalRootLayout to be a CoordinatorLayout, because the cast throws
        // otherwise.
        mBottomSheetDialog = BottomSheetBuilder(context, mInternalRootLayout as CoordinatorLayout)
                .expandOnStart(true)
                .setMode(BottomSheetBuilder.MODE_LIST)
                .setMenu(when (uploadStatus) {
                    // The when is an expression covering every status, so any new UPLOAD_STATUS
                    // constant needs a menu here before the code compiles.
                    UPLOAD_STATUS.COMPRESSING -> R.menu.menu_compressing
                    UPLOAD_STATUS.UPLOADING, UPLOAD_STATUS.UPLOAD_INIT -> R.menu.menu_uploading
                    UPLOAD_STATUS.FAILED, UPLOAD_STATUS.PENDING, UPLOAD_STATUS.CANCELLED -> R.menu.menu_not_uploaded
                    UPLOAD_STATUS.DRAFT -> R.menu.menu_draft
                    UPLOAD_STATUS.DONE -> R.menu.menu_uploaded_done
                }).setItemClickListener(object : BottomSheetItemClickListener {
                    override fun onBottomSheetItemClick(item: MenuItem?) {
                        when (item?.itemId) {
                            // Each service action passes the same uploadArg to
                            // VideoUploadService.starter, and only the action constant differs.
                            R.id.cancel_upload -> {
                                activity?.startService(VideoUploadService.starter(activity!!,
                                        VideoUploadService.ACTION_STOP_UPLOAD, uploadArg))
                            }
                            R.id.cancel_compress -> {
                                activity?.startService(VideoUploadService.starter(activity!!,
                                        VideoUploadService.ACTION_COMPRESS_STOP, uploadArg))
                            }
                            R.id.re_upload -> {
                                activity?.startService(VideoUploadService.starter(activity!!,
                                        VideoUploadService.ACTION_START_UPLOAD, uploadArg))
                            }
                            R.id.start_upload -> {
                                // Starting is refused while MediaController reports a conversion
                                // in progress. The return leaves the whole click handler after the
                                // dialog is shown.
                                if (MediaController.getInstance().hasConversionRunning()) {
                                    MaterialDialog.Builder(activity!!)
                                        .contentGravity(GravityEnum.END)
                                        .titleGravity(GravityEnum.END)
                                        .buttonsGravity(GravityEnum.END)
                                        .title(R.string.error)
                                        .content(R.string.wait_until_upload_finishes)
                                        .positiveText(R.string.ok_informal).show()
                                    return
                                }
                                // Example: a mimeType of "video/mp4", or no mimeType at all,
                                // starts the upload at once. Something like "video/3gpp" first
                                // asks the user to confirm sending without compression, and
                                // cancelling does nothing.
                                if (uploadArg.mimeType == null || uploadArg.mimeType!!.endsWith("mp4")) {
                                    activity?.startService(VideoUploadService.starter(activity!!,
                                            VideoUploadService.ACTION_START_UPLOAD, uploadArg))
                                } else {
                                    MaterialDialog.Builder(activity!!)
                                            .contentGravity(GravityEnum.END)
                                            .titleGravity(GravityEnum.END)
                                            .buttonsGravity(GravityEnum.END)
                                            .title(R.string.compress)
                                            .content(R.string.unsupported_file_choosed)
                                            .positiveText(R.string.send_without_compress)
                                            .negativeText(R.string.cancel)
                                            .onPositive { _, _ ->
                                                activity?.startService(VideoUploadService.starter(activity!!,
                                                        VideoUploadService.ACTION_START_UPLOAD, uploadArg))
                                            }
                                            .onNegative { _, _ -> }
                                            .show()
                                }
                            }
                            // The cursor block only checks that the adapter has a cursor. The
                            // activity is cast to NewUploadVideoActivity without a check, and the
                            // draft is reopened with a back-stack entry.
                            R.id.edit_draft -> {
                                mAdapter?.cursor?.apply {
                                    (activity as NewUploadVideoActivity).showVideoEditInfo(uploadArg, addToBackStack = true)
                                }
                            }
                            R.id.delete_draft -> {
                                // Deletes off the main thread, matching the ID column against
                                // uploadArg.fileAddress.
                                doAsync {
                                    val deleteResult = activity?.contentResolver?.delete(UploadContract.CONTENT_URI,
                                            UploadTable.ID + " =?", arrayOf(uploadArg.fileAddress))

                                    // A deleted-row count above 0 reports success. A count of 0 or
                                    // a null result, for example when no activity was attached,
                                    // reports failure in a Snackbar on the activity's root layout.
                                    uiThread {
                                        (activity as? NewUploadVideoActivity)?.run {
                                            val rootLayout = findViewById<CoordinatorLayout>(R.id.activity_fragment_base_root)
                                            rootLayout?.apply {
                                                if (deleteResult != null && deleteResult > 0) {
                                                    Snackbar.make(this, R.string.delete_succeeded, Snackbar.LENGTH_LONG).show()
                                                } else {
                                                    Snackbar.make(this, R.string.delete_failed, Snackbar.LENGTH_LONG).show()
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    override fun onBottomSheetItemClick(item: BottomSheetModelItem<*>?) {
                    }
                })
                .createDialog().also { it.show() }
    }

    /**
     * The open menu holds an uploadArg and a layout captured when it opened, so it is closed
     * rather than carried across the configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mBottomSheetDialog?.dismiss()
    }


}
