/*
 * Loads a category's videos page by page through GetVideosInCategoryUsecase and drives a
 * CategoryVideosView held by a plain reference. loadVideos fetches the first page for mCatId.
 * askForLoadMore fetches the next page using the forward paging token kept in nextPage. Both route
 * their results through onVideosLoaded, which binds the items, stores the new pagination and
 * signals when no further page exists. All subscriptions go into one injected CompositeDisposable,
 * which onPause clears.
 */
package com.norbevex.mvp.presenters

import android.text.TextUtils
import com.norbevex.domain.GetVideosInCategoryUsecase
import com.norbevex.model.server.VideoListResponse
import com.norbevex.mvp.views.CategoryVideosView
import com.norbevex.mvp.views.View
import com.garrinix.androidcore.commons.ErrorHandler
import com.garrinix.model.server.BaseResponse
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CategoryVideosPresenter @Inject constructor(private val mGetVideosInCategoryUsecase: GetVideosInCategoryUsecase) : Presenter {

    private var view: CategoryVideosView? = null

    private var nextPage: BaseResponse.ApiPagination? = null
    var mCatId: String? = null

    @Inject
    internal lateinit var mCompositeSubscription: CompositeDisposable

    private fun hasNextPage(): Boolean {
        // This is true only when a pagination object was received and its pagingForward is
        // non-empty. A null ui and an empty pagingForward both mark the last page.
        return nextPage != null && !TextUtils.isEmpty(nextPage!!.pagingForward)
    }

    fun askForLoadMore() {
        // Needs an earlier successful load that left nextPage non-null, otherwise the !! throws.
        // The loaded items are bound with refresh set to false.
        mCompositeSubscription.add(mGetVideosInCategoryUsecase.loadMoreItems(nextPage!!.pagingForward)
                .subscribe({ response -> onVideosLoaded(response, false) }
                        , { throwable ->
                    view?.onLoadFailed(ErrorHandler.parseError(throwable))
                    view?.onLoadFinished()
                }))
    }


    override fun attachView(view: View) {
        this.view = view as CategoryVideosView
    }

    override fun detachView() {
    }

    override fun onCreate() {
        loadVideos(false)
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun clearCache() {
    }

    override fun onPause() {
        // clear() disposes the current subscriptions but keeps the container usable for later ones.
        mCompositeSubscription.clear()
    }

    override fun onRefreshData() {
        // Requires attachView to have run first, otherwise the !! throws NullPointerException.
        view!!.onWholeNotLoaded()
        loadVideos(true)
    }

    private fun loadVideos(refresh: Boolean) {
        view?.onLoadStarted()
        // mCatId must be set before onCreate or onRefreshData, otherwise the !! throws.
        mCompositeSubscription.add(mGetVideosInCategoryUsecase.execute(mCatId!!)
                .subscribe({ response -> onVideosLoaded(response, refresh) }
                        , { throwable ->
                    view?.onLoadFailed(ErrorHandler.parseError(throwable))
                    view?.onLoadFinished()
                }))
    }



    private fun onVideosLoaded(response: VideoListResponse, refresh: Boolean) {
        view?.bindVideosList(response.categoryvideos, refresh)

        // The pagination is replaced on every page, so the next load-more uses the token from the
        // latest response.
        nextPage = response.ui
        if (!hasNextPage()) {
            view!!.onWholePageLoaded()

        }
        view!!.onLoadFinished()
    }


}
