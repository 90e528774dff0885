/*
 * Loads trending videos into a weak-referenced view, first in onCreate and again on onRefreshData,
 * and pages further with askForLoadMore. Each successful response passes through
 * parseTrendingVideos. It binds the videos, stores the response's pagination in mNextPage, and
 * tells the view when no page follows. The requests share a composite that onPause clears, so
 * pausing drops any load still in flight.
 */
package com.norbevex.mvp.presenters

import com.norbevex.commons.ApiPagination
import com.norbevex.commons.TrendingVideosResponse
import com.norbevex.domain.GetTrendingVideosUsecase
import com.norbevex.mvp.views.TrendingsView
import com.norbevex.mvp.views.View
import com.garrinix.androidcore.commons.ErrorHandler
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import javax.inject.Inject
import timber.log.Timber

class TrendingVideosPresenter @Inject constructor(
        val mGetTrendingVideosUsecase: GetTrendingVideosUsecase)
    : Presenter {


    override fun clearCache() {
        Timber.d("clearCache()")

    }

    private var mTrendingRef: WeakReference<TrendingsView>? = null
    /**
     * Pagination from the last bound response; askForLoadMore needs its forward link to be
     * non-null and non-empty to fetch another page.
     */
    private var mNextPage: ApiPagination? = null
    val mCompositeSubscription = CompositeDisposable()


    override fun attachView(view: View) {
        Timber.d("attachView()")
        mTrendingRef = WeakReference(view as TrendingsView)

    }

    override fun detachView() {
        mTrendingRef?.clear()
        Timber.d("cleared")

    }

    override fun onCreate() {
        Timber.d("onCreate()")
        // The first load passes false, so the use case is not asked to refresh and the view
        // appends.
        loadVideos(false)
    }

    override fun onStart() {
        Timber.d("onStart()")

    }

    override fun onStop() {

    }


    override fun onPause() {
        Timber.d("onPause()")
        mCompositeSubscription.clear()
    }

    override fun onRefreshData() {
        Timber.d("onRefreshData()")
        loadVideos(true)
    }


    private fun loadVideos(shouldRefresh: Boolean) {
        Timber.d("loadVideos, mTrendingRef:[%s], get:[%s]",mTrendingRef,mTrendingRef?.get())
        mTrendingRef?.get()?.onLoadStarted()
        mCompositeSubscription.add(
                mGetTrendingVideosUsecase
                        .execute(shouldRefresh)
                        .subscribe({ trendingVideosResponse ->
            Timber.d("onNext, mTrendingRef:[%s], get:[%s]",mTrendingRef,mTrendingRef?.get())
            // A null or empty result shows the empty state and leaves mNextPage untouched.
            if (null == trendingVideosResponse || trendingVideosResponse.videobytag.isEmpty()) {
                mTrendingRef?.get()?.showEmptyTrendings()
                mTrendingRef?.get()?.onLoadFinished()
            } else {
                parseTrendingVideos(trendingVideosResponse, shouldRefresh)
            }
        }, {
            Timber.d(it, "onError()")
            clearCache()
            mTrendingRef?.get()?.onLoadFinished()
            mTrendingRef?.get()?.onLoadFailed(ErrorHandler.parseError(it))
        }))
    }

    fun askForLoadMore() {
        Timber.d("askForLoadMore, nextPage:[%s]", mNextPage?.pagingForward)
        // With no stored page, or a null or empty forward link, the view is told everything is
        // loaded instead of fetching.
        if (mNextPage != null && !mNextPage!!.pagingForward.isNullOrEmpty()) {
            val forwardLink = mNextPage!!.pagingForward!!
            mCompositeSubscription.add(mGetTrendingVideosUsecase.loadMoreTrendingVideos(forwardLink)
                    .subscribe({ trendingsResponse ->
                parseTrendingVideos(trendingsResponse, false)

            }, {
                clearCache()
                mTrendingRef?.get()?.onLoadFinished()
                mTrendingRef?.get()?.onLoadFailed(ErrorHandler.parseError(it))
            }))
        } else {
            mTrendingRef?.get()?.onWholePageLoaded()
        }

    }

    private fun parseTrendingVideos(trendings: TrendingVideosResponse, shouldRefresh: Boolean)
    {
        mTrendingRef?.get()?.bindTrendings(trendings.videobytag, shouldRefresh)
        // Overwritten after binding; a response with null ui ends paging.
        mNextPage = trendings.ui
        Timber.d("parseTrendingVideos, mNextPage:[%s]", mNextPage)
        // For example, a page whose forward link is null or empty makes hasNextPage false, so
        // onWholePageLoaded is sent before onLoadFinished.
        if (!hasNextPage()) {
            mTrendingRef?.get()?.onWholePageLoaded()
        }
        mTrendingRef?.get()?.onLoadFinished()
    }

    private fun hasNextPage(): Boolean
    {
        return mNextPage!=null && !mNextPage!!.pagingForward.isNullOrEmpty()
    }


}
