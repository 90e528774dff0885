/*
 * Fetches the user's uploaded videos through a use case, pages through further results, deletes
 * single videos and reports each step to a weakly held view. The initial load and load-more both
 * go through handleResponse, which binds the items and stores the response's paging info in
 * nextPage. That field is what decides whether loadMoreMyVideos may run. A view must be attached
 * first, because every view call is skipped while the reference is null or cleared. The nested
 * DiffUtil callback compares two item lists that mix dividers, uploaded videos and items still
 * uploading.
 */
package com.norbevex.mvp.presenters

import androidx.recyclerview.widget.DiffUtil
import com.norbevex.commons.MyVideoItem
import com.norbevex.commons.MyVideosResponse
import com.norbevex.commons.MyVideosUploadedItem
import com.norbevex.commons.UploadingItemInfo
import com.norbevex.domain.GetDeleteVideoUsecase
import com.norbevex.domain.GetMyVideosUsecase
import com.norbevex.mvp.views.MyVideosView
import com.garrinix.androidcore.commons.ErrorHandler
import com.garrinix.androidcore.commons.NextPage
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import javax.inject.Inject
import timber.log.Timber

class MyVideosPresenter
@Inject constructor(
    val mGetMyVideosUsecase: GetMyVideosUsecase,
    val mGetDeleteVideoUsecase: GetDeleteVideoUsecase) :
    BasePresenter {

    // Initial load and load-more share this handle, so detachView disposes whichever one is in
    // flight.
    var mVideosLoadSubscription: Disposable? = null
    var mVideoDeleteSubscription: Disposable? = null

    // Every view call goes through ?.get()?., so results that arrive after the view is cleared or
    // collected are dropped.
    var mViewReference: WeakReference<MyVideosView>? = null
    var mMyVideosFromAPI: ArrayList<MyVideosUploadedItem>? = null


    // Null until the first response arrives, then replaced by each later response.
    private var nextPage: NextPage? = null

    // True while the last response pointed to a further page
    private val hasMorePages: Boolean
        get() = !nextPage?.pagingForward.isNullOrBlank()


    override fun attachView(view: BaseView) {
        // Throws ClassCastException if the view does not implement MyVideosView.
        mViewReference = WeakReference(view as MyVideosView)
    }

    override fun detachView() {
        mViewReference?.clear()
        mVideosLoadSubscription?.dispose()
    }

    override fun onStart() {

    }

    override fun onPause() {

    }

    override fun onStop() {

    }

    override fun onDataLoad(isRefresh: Boolean) {
        loadMyVideosAPI(isRefresh)
    }

    fun loadMyVideosAPI(isRefresh: Boolean) {
        mViewReference?.get()?.onLoadStarted()
        // Disposing the earlier load first means an older, slower request cannot bind its list
        // after this one.
        mVideosLoadSubscription?.dispose()
        mVideosLoadSubscription =
            mGetMyVideosUsecase.execute()
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe(
                    {
                        mViewReference?.get()?.onLoadFinished()
                        handleResponse(
                            response = it,
                            isLoadMore = false,
                            isRefresh = isRefresh
                        )
                    },
                    { e ->
                        mViewReference?.get()?.onLoadFinished()
                        mViewReference?.get()?.onLoadFailed(ErrorHandler.parseError(e))
                    }
                )
    }

    fun loadMoreMyVideos() {
        if (!hasMorePages) return

        mViewReference?.get()?.onLoadStarted()
        mVideosLoadSubscription = mGetMyVideosUsecase.loadMore(nextPage?.pagingForward!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    mViewReference?.get()?.onLoadFinished()
                    // Load-more passes isRefresh as false, so the view is told this page is not a
                    // refresh.
                    handleResponse(response, true, false)
                },
                { throwable ->
                    mViewReference?.get()?.onLoadFinished()
                    mViewReference?.get()?.onLoadFailed(ErrorHandler.parseError(throwable))
                }
            )
    }

    fun deleteVideo(hash: String?, position: Int, deleteUrl: String) {
        Timber.d("deleteVideo(), hash:[%s], deleteUrl:[%s]", hash, deleteUrl)

        // A null hash skips the whole delete with no view callback; the hash is otherwise only
        // logged, and the request uses deleteUrl.
        hash?.let {
            mViewReference?.get()?.onVideoDeleteStarted()
            // Unlike both load paths, this chain has no observeOn, so the view callbacks run on
            // whatever thread the use case emits on.
            mVideoDeleteSubscription = mGetDeleteVideoUsecase.execute(deleteUrl)
                .subscribe(
                    { response ->
                        mViewReference?.get()?.onVideoDeleteFinished()
                        if (response.deletevideo.isSuccess()) {
                            mViewReference?.get()?.showVideoDeleteSuccess(response.deletevideo.value!!, position)
                        } else {
                            mViewReference?.get()?.showVideoDeleteFailed(response.deletevideo.value!!, position)
                        }
                    },
                    { error ->
                        Timber.d(error, "while deleting video")
                        mViewReference?.get()?.onVideoDeleteFinished()
                        mViewReference?.get()?.showVideoDeleteFailed(
                            ErrorHandler.parseError(error),
                            position)
                    }
                )
        }
    }

    private fun handleResponse(
        response: MyVideosResponse,
        isLoadMore: Boolean,
        isRefresh: Boolean
    ) {
        // Items are bound before nextPage changes, so the view sees the list first and the paging
        // callback after it.
        mViewReference?.get()?.bindVideosList(response.videobyuser, isRefresh)

        nextPage = response.ui
        Timber.d("parseSearchResult, mNextPage:[%s]", nextPage)

        // For example, a response whose ui.pagingForward is blank or null ends paging, and later
        // loadMoreMyVideos calls return at once. A non-blank token tells the view that more pages
        // exist.
        if (!hasMorePages) {
            mViewReference?.get()?.onAllPagesLoaded()
        } else {
            mViewReference?.get()?.onAllPagesReset()
        }
    }

    // Diffs the list currently shown against the next one, so that a RecyclerView can animate only
    // what changed.
    class MyDiffCallback(private val currentList: List<MyVideoItem>, private val nextList: List<MyVideoItem>) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = currentList[oldItemPosition]
            val newItem = nextList[newItemPosition]
            Timber.d("areItemsTheSame(), currentItem:[%s], nextItem:[%s]", oldItem, newItem)

            // Any two dividers match whatever their positions. Two uploaded videos match by uid
            // and two uploading items match by fileAddress. Every other pair, including mixed
            // types, counts as different items.
            return when {
                (oldItem.viewType == MyVideoItem.DIVIDER && newItem.viewType == MyVideoItem.DIVIDER) -> true
                (oldItem.viewType == MyVideoItem.VIDEO && newItem.viewType == MyVideoItem.VIDEO && oldItem is MyVideosUploadedItem && newItem is MyVideosUploadedItem) -> {
                    oldItem.uid == newItem.uid
                }
                (oldItem is UploadingItemInfo && newItem is UploadingItemInfo) -> {
                    oldItem.fileAddress == newItem.fileAddress
                }
                else -> false
            }
        }

        override fun getOldListSize(): Int = currentList.size

        override fun getNewListSize(): Int = nextList.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = currentList[oldItemPosition]
            val newItem = nextList[newItemPosition]
            Timber.d("areContentsTheSame(), currentItem:[%s], nextItem:[%s]", oldItem, newItem)
            // Dividers that match in areItemsTheSame fall through to false here, so DiffUtil
            // treats them as changed and rebinds them on every diff. A video counts as unchanged
            // only if both title and visit_cnt are equal.
            return if (oldItem.viewType == MyVideoItem.VIDEO && newItem.viewType == MyVideoItem.VIDEO && oldItem is MyVideosUploadedItem && newItem is MyVideosUploadedItem) {
                oldItem.title == newItem.title && oldItem.visit_cnt == newItem.visit_cnt
            } else if (oldItem is UploadingItemInfo && newItem is UploadingItemInfo) {
                (oldItem.uploadStatus == newItem.uploadStatus) && (oldItem.currentProgress == newItem.currentProgress)
            } else {
                false
            }
        }

    }

}
