/*
 * Handles taps on rows of the my-videos list, using the row position from the fragment's recycler
 * view to find the adapter item. Tapping an in-progress upload turns it into UploadInfoArgs on the
 * computation scheduler, then opens NewUploadVideoActivity in edit mode on the main thread.
 * Tapping an uploaded video opens its details through the fragment's navigator. The "more" button
 * on an uploaded video builds a bottom sheet menu with share and, when available, delete. The
 * sheet is stored in the fragment's mBottomSheetDialog so the fragment can dismiss it later.
 */
package com.norbevex.ui.fragments

import com.norbevex.R
import com.norbevex.commons.MyVideosUploadedItem
import com.norbevex.commons.UploadInfoArgs
import com.norbevex.commons.UploadingItemInfo
import com.norbevex.ui.activities.NewUploadVideoActivity
import com.norbevex.ui.adapters.MyVideosListAdapter
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetModelItem
import com.garrinix.androidcore.commons.getRowPosition
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

class RecyclerClickListener(val fragment: SentVideosFragment) : MyVideosListAdapter.MyVideoClickedListener {

    /**
     * A null row position, for a view no longer attached, skips both branches.
     */
    override fun onItemClicked(view: View, viewType: Int) {
        fragment.mRecyclerView.getRowPosition(view)?.also { position ->
            if (viewType == MyVideosListAdapter.PROGRESS_VIEW_TYPE) {

                // defer makes parseUploading run at subscription time, on the computation
                // scheduler. The adapter lookup and cast in the argument still run on the calling
                // thread. Any error is dropped by ErrorIgnoringConsumer, so a failed conversion
                // leaves the screen unchanged.
                Observable.defer(UploadInfoCallable(fragment.mAdapter?.mItems?.get(position) as UploadingItemInfo))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(VideoUploadEditConsumer(this, viewType), ErrorIgnoringConsumer)

            } else if (viewType == MyVideosListAdapter.VIDEO_VIEW_TYPE) {

                // Needs the fragment attached, because activity is force-unwrapped.
                fragment.mActivityNavigator.showVideoDetails(fragment.activity!!, (fragment.mAdapter?.mItems?.get(position) as MyVideosUploadedItem).uid)
            }
        }
    }

    /**
     * Only uploaded-video rows get a menu; "more" on any other view type does nothing.
     */
    override fun onMoreClicked(rootView: View, viewType: Int) {
        fragment.mRecyclerView.getRowPosition(rootView)?.let { position ->
            if (viewType == MyVideosListAdapter.VIDEO_VIEW_TYPE) {

                val data: MyVideosUploadedItem = fragment.mAdapter?.mItems?.get(position) as MyVideosUploadedItem

                // The sheet is anchored to the fragment's internal root, which must be a
                // CoordinatorLayout or the cast throws.
                val builder = BottomSheetBuilder(fragment.context, fragment.mInternalRootLayout as CoordinatorLayout)

                // The item listener gets the row position, so a later delete can remove the
                // matching adapter row.
                fragment.mBottomSheetDialog = builder.setMode(BottomSheetBuilder.MODE_LIST)
                        .setMenu(R.menu.menu_my_videos)
                        .expandOnStart(true)
                        .setItemClickListener(BottomSheetClickListener(data, position, this, viewType))
                        .createDialog(BottomSheetMenuInflatedCallback(data))
                fragment.mBottomSheetDialog?.show()
            }
        }
    }
}

/**
 * The Callable returns a one-item Observable holding the parsed upload arguments.
 */
private class UploadInfoCallable(private val info: UploadingItemInfo) : Callable<Observable<UploadInfoArgs>> {
    override fun call(): Observable<UploadInfoArgs> = Observable.just(UploadInfoArgs.parseUploading(info))
}

/**
 * viewType is stored but not read; the fragment reached through the listener opens the edit
 * screen.
 */
private class VideoUploadEditConsumer(private val listener: RecyclerClickListener, private val viewType: Int) : Consumer<UploadInfoArgs> {


    override fun accept(o: UploadInfoArgs) {
        listener.fragment.run {
            // ACTION_EDIT and the "com.norbevex.services.uploadarg" extra carry the parsed
            // arguments into NewUploadVideoActivity.
            startActivity(Intent(activity, NewUploadVideoActivity::class.java)
                    .setAction(Intent.ACTION_EDIT)
                    .putExtra("com.norbevex.services.uploadarg", o))
        }

    }
}

private object ErrorIgnoringConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {}
}

/**
 * Turns on the delete entry only when the video has a non-empty delete URL. Otherwise the entry
 * keeps the visibility set in the menu resource.
 */
private class BottomSheetMenuInflatedCallback(val videoItem: MyVideosUploadedItem) : BottomSheetBuilder.OnMenuInflatedCallback {
    override fun onMenuInflated(bottomSheet: Menu) {
        if (!videoItem.deleteurl.isNullOrEmpty()) {
            val deleteItem = bottomSheet.findItem(R.id.delete_video)
            deleteItem.isVisible = true
        }
    }
}

private class BottomSheetClickListener(val videoItem: MyVideosUploadedItem, val position: Int, val listener: RecyclerClickListener, val viewType: Int) : BottomSheetItemClickListener {
    /**
     * Only the MenuItem overload below acts; model-item clicks are ignored.
     */
    override fun onBottomSheetItemClick(item: BottomSheetModelItem<*>?) {

    }

    override fun onBottomSheetItemClick(item: MenuItem?) {

        when (item?.itemId) {
            // The force-unwrap relies on the delete entry being shown only when deleteurl is
            // non-empty.
            R.id.delete_video -> listener.fragment.mPresenter.deleteVideo(videoItem.uid, position, videoItem.deleteurl!!)
            R.id.share_video -> listener.fragment.run {
                // Shares plain text: the title, a CRLF, then a fixed web address with the video
                // uid appended, shown through a chooser.
                startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, videoItem.title + "\r\n" + "http://m.norbevex.com/v/" + videoItem.uid), getString(R.string.share_video)))
            }
        }
    }
}
