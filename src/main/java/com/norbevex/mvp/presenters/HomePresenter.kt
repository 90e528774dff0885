/*
 * Loads the home screen data through the use case, reshapes it into ads, vitrin, most-viewed and
 * live rows, and hands them to a weakly held HomeView, then fetches further most-viewed pages on
 * request. onCreate and onRefreshData both go through loadHomeData, whose success path stores the
 * response pagination in nextPage via handleNextPage. askForLoadMore reads nextPage to decide
 * whether another page exists, and after a non-empty page it stores the new token. toBundledRows
 * groups videos by the view's spanCount, so the view should be attached before loading. onPause
 * cancels both the paging requests and the main load.
 */
package com.norbevex.mvp.presenters

import com.norbevex.domain.GetHomeDataUsecase
import com.norbevex.model.VideoItem
import com.norbevex.models.entities.BundledHomeResponse
import com.norbevex.models.entities.BundledVideoListItem
import com.norbevex.models.entities.HomeAdsRow
import com.norbevex.models.entities.HomeResponse
import com.norbevex.models.entities.HomeVideosRow
import com.norbevex.models.entities.HomeVitrinRow
import com.norbevex.models.entities.HomeZipResponse
import com.norbevex.mvp.views.HomeView
import com.norbevex.mvp.views.View
import com.garrinix.androidcore.commons.ErrorHandler
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.model.server.BaseResponse
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import javax.inject.Inject
import timber.log.Timber

class HomePresenter @Inject
constructor(private val getHomeDataUsecase: GetHomeDataUsecase) : Presenter {

    // Must be injected before askForLoadMore or onPause run, otherwise the lateinit access throws
    // UninitializedPropertyAccessException.
    @Inject
    internal lateinit var mCompositeSubscription: CompositeDisposable
    // Every view call goes through ?.get()?, so after detachView or garbage collection of the view
    // those calls do nothing.
    private var viewReference: WeakReference<HomeView>? = null
    private var subscription: Disposable? = null
    // Pagination of the last handled response; null before the first load, and its pagingForward
    // is the token passed to loadMoreItems.
    private var nextPage: BaseResponse.ApiPagination? = null

    override fun attachView(view: View) {
        // Throws ClassCastException if the given view is not a HomeView.
        viewReference = WeakReference(view as HomeView)
    }

    override fun detachView() {
        // Only clears the reference; running requests are not disposed here, and their callbacks
        // then find no view.
        viewReference?.clear()
    }

    fun askForLoadMore() {
        Timber.d("askForLoadMore, nextPage:[%s]", nextPage)
        // No pagination, or an empty forward token, means nothing is left, so the view is told the
        // page is complete and no request is made.
        if (nextPage == null || nextPage!!.pagingForward.isNullOrEmpty()) {
            viewReference?.get()?.onWholePageLoaded()
        } else {
            viewReference?.get()?.onLoadStarted()
            mCompositeSubscription.add(getHomeDataUsecase.loadMoreItems(nextPage?.pagingForward!!)
                    .subscribe( { response ->
                        if (response.mostviewedvideos == null ||
                                response.mostviewedvideos.size == 0) {
                            // An empty page ends paging without calling handleNextPage, so
                            // nextPage keeps its previous value.
                            viewReference?.get()?.onWholePageLoaded()
                        } else {
                            viewReference?.get()?.appendMostSeenVideos(HomeVideosRow(toBundledRows(response
                                    .mostviewedvideos)))
                            // Stores the new token, so the next askForLoadMore requests the
                            // following page.
                            handleNextPage(response.ui)
                        }
                        // Runs after both branches, so the loading indicator ends whether or not
                        // videos were appended.
                        viewReference?.get()?.onLoadFinished()
                    }, { t ->
                        Timber.d(t, " askForLoadMore(), ")
                        clearCache()
                        viewReference?.get()?.onLoadFinished()
                        // nextPage is not changed on failure, so a later askForLoadMore asks for
                        // the same page again.
                        viewReference?.get()?.onLoadFailed(ErrorHandler.parseError(t))
                    })
            )

        }
    }

    override fun onCreate() {
        // Passes false; onRefreshData passes true, and the same flag reaches bindHomeData.
        loadHomeData(false)

    }

    private fun loadHomeData(refresh: Boolean) {
        viewReference?.get()?.onLoadStarted()
        // Kept in its own field, not in the composite, so onPause disposes it separately.
        subscription = getHomeDataUsecase.execute(refresh)
                .flatMap { response: HomeResponse ->
                    // build the ads, vitrin, videos and live rows
                    val mAdsRow = if (response.groupcall.mAdsResponse.advertise != null &&
                            response.groupcall.mAdsResponse.advertise.size > 0)
                        HomeAdsRow(response.groupcall.mAdsResponse.advertise)
                    else null
                    val mVitrinRow = HomeVitrinRow(response.groupcall.mVitrinResponse.vitrinvideos)
                    val mMostViewRow = BundledHomeResponse(toBundledRows(response.groupcall.mVideosResponse.mostviewedvideos),
                            response.groupcall.mVideosResponse.ui)
                    // Only the first live item is used; it is null when the live list is null or
                    // empty.
                    val mLiveRowItem = response.groupcall.mAdsResponse.live?.firstOrNull()
                    Single.just(HomeZipResponse(mAdsRow, mVitrinRow, mMostViewRow, mLiveRowItem))
                }
                .toMainThread()
                .subscribe( { homeZipResponse: HomeZipResponse ->
                    viewReference?.get()?.bindHomeData(
                            homeZipResponse.mLiveRowItem,
                            homeZipResponse.mAdsRow,
                            homeZipResponse.mVitrinRow,
                            HomeVideosRow(homeZipResponse.mVideosRow.bundledVideoList),
                            refresh)
                    // Must run after bindHomeData so the paging state the view receives refers to
                    // rows it already shows.
                    handleNextPage(homeZipResponse.mVideosRow.ui)
                    viewReference?.get()?.onLoadFinished()
                }, { t: Throwable ->
                    Timber.e(t, "loadHomeVideos")
                    viewReference?.get()?.onLoadFinished()
                    viewReference?.get()?.onLoadFailed(ErrorHandler.parseError(t))
                    clearCache()
                })
    }

    override fun onPause() {
        // clear() disposes the paging requests but leaves the composite usable for later
        // additions.
        mCompositeSubscription.clear()
        subscription?.dispose()
    }

    override fun onRefreshData() {
        loadHomeData(true)
    }

    override fun clearCache() {

    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    // region private methods
    /**
     * Groups the given videos into bundles of the view's span count.
     *
     * @param mostSeenVideoLists videos to bundle
     * @return bundles made from 'mostSeenVideoLists', one per cell of
     * [BundledHomeResponse.bundledVideoList]
     */
    private fun toBundledRows(mostSeenVideoLists: ArrayList<VideoItem>): ArrayList<BundledVideoListItem> {
        val videosGroupByThree = ArrayList<BundledVideoListItem>()
        // Without an attached view each bundle holds one video; the span must be positive because
        // the loop below divides by it.
        val spanCount = viewReference?.get()?.spanCount ?: 1

        // Rounding up keeps a final partial bundle: 10 videos with span 3 give 3 bundles of 3 and
        // one bundle of 1. The takeWhile check stops the last bundle at the end of the list.
        for (i in 0 until (mostSeenVideoLists.size + spanCount - 1) / spanCount) {
            // each cell of mBundledVideoList
            val videoBundle = BundledVideoListItem()

            // indices of the videos in this bundle
            (0 until spanCount)
                    .map { j -> spanCount * i + j }
                    .takeWhile { index -> index <= mostSeenVideoLists.size - 1 }
                    .forEach { index ->
                        // push the found video to last cell
                        videoBundle.push(mostSeenVideoLists[index])
                    }
            // Partial bundles are added too; an empty input list gives an empty result.
            videosGroupByThree.add(videoBundle)
        }
        return videosGroupByThree
    }

    /**
     * If there are more videos to load, then
     * [HomeView.onWholeNotLoaded]
     * is called, otherwise [HomeView.onWholePageLoaded]
     * is called.
     *
     * @param mNextPage contains the nextPage tags. See also [BaseResponse.ApiPagination]
     */
    private fun handleNextPage(mNextPage: BaseResponse.ApiPagination?) {
        // Overwrites nextPage even with null, which makes later askForLoadMore calls report the
        // page as complete.
        nextPage = mNextPage
        Timber.d("handleNextPage, mNextPage:[%s]", nextPage)
        if (!hasNextPage()) {
            viewReference?.get()?.onWholePageLoaded()
        } else
        // otherwise load more.
            viewReference?.get()?.onWholeNotLoaded()
    }

    private fun hasNextPage(): Boolean {
        // True only when nextPage and its pagingForward are both non-null and pagingForward is
        // non-empty.
        val hasNextPage = !nextPage?.pagingForward.isNullOrEmpty()

        Timber.d("hasNextPage(), mNextPage:[%s], hasNextPage:[%b]", nextPage, hasNextPage)

        return hasNextPage
    }
}
