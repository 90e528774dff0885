/*
 * Loads the signed-in user's videos from followed accounts for a weak-referenced view, then pages
 * through further results. onDataLoad runs the first or refreshing request. The pagination it
 * stores lets onLoadMore fetch the following pages. Both flows report loading state to the view
 * through side-effect operators before the final subscriber binds videos or reports an error. All
 * subscriptions share one composite, so detachView drops any load still in flight. onStart
 * compares the sign-in state with a stored snapshot to decide whether to reload.
 */
package com.norbevex.mvp.presenters

import com.norbevex.commons.ApiPagination
import com.norbevex.domain.NewGetFollowersVideosUsecase
import com.norbevex.model.User
import com.norbevex.models.entities.ResponseType
import com.norbevex.mvp.views.NewFollowersVideosView
import com.garrinix.androidcore.commons.ErrorHandler
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import javax.inject.Inject
import timber.log.Timber

class NewFollowersVideosPresenter @Inject constructor(private val followersUsecase: NewGetFollowersVideosUsecase) : BasePresenter {

    /**
     * Every view call goes through get(), so once the view is collected or detached the callbacks
     * silently do nothing.
     */
    private var viewReference: WeakReference<NewFollowersVideosView>? = null
    /**
     * Taken from the ui field of the latest response; null until a first load succeeds, and
     * onLoadMore does nothing while it is null.
     */
    private var pagination: ApiPagination? = null
    @Inject
    lateinit var mCompositeSubscription: CompositeDisposable

    /**
     * Snapshot taken at construction; onStart reloads only when the current state differs from it.
     */
    private var signedIn = User.IsSignedIn()


    override fun attachView(view: BaseView) {
        viewReference = WeakReference(view as NewFollowersVideosView)
    }

    override fun detachView() {
        mCompositeSubscription.clear()
        viewReference?.clear()
    }


    public override fun onDataLoad(shouldRefresh: Boolean)
    {
        mCompositeSubscription.add(followersUsecase.execute()
                .doOnSubscribe {
                    // Runs at subscription time, so a refreshing view is reset before
                    // onLoadStarted and before any result arrives.
                    if (shouldRefresh) viewReference?.get()?.onAllPagesReset()
                    viewReference?.get()?.onLoadStarted()
                }.doOnSuccess {
                    pagination = it.ui
                    // A null pagination makes the comparison null == false, which is false, so
                    // onAllPagesLoaded is only sent when a page object says there is no next page.
                    if (pagination?.hasNextPage() == false) {
                        viewReference?.get()?.onAllPagesLoaded()
                    }
                    // doOnSuccess runs before the subscriber below, so onLoadFinished reaches the
                    // view before bindVideos.
                    viewReference?.get()?.onLoadFinished()
                }
                .doOnError {
                    viewReference?.get()?.onLoadFinished()
                }
                .subscribe({ response ->
                    Timber.d("getFollowersVideosUsecase:[%s]", response)
                    // A login part of type ERROR shows the not-logged-in view and skips binding,
                    // even if videos are present.
                    if (response.login?.type==ResponseType.ERROR) {
                        viewReference?.get()?.showNotLoggedInView()
                    } else {
                        viewReference?.get()?.bindVideos(response.videobyfollow, shouldRefresh)
                    }
                }, {
                    viewReference?.get()?.onLoadFailed(ErrorHandler.parseError(it))
                }))
    }

    fun onLoadMore() {
        Timber.d("askForLoadMore, nextPage:[%s]", pagination)

        // Loads only with a known page that reports a next page; otherwise the call is a no-op and
        // sends the view nothing.
        if (pagination != null && pagination!!.hasNextPage()) {
            val forwardLink = pagination!!.pagingForward
            mCompositeSubscription.add(
                    followersUsecase.loadMoreItems(forwardLink!!)
                            .doOnSuccess {
                                // Replaces the pagination with the new page's; if ui is null,
                                // later onLoadMore calls stop.
                                pagination = it.ui
                                if (pagination!=null &&!pagination!!.hasNextPage()) {
                                    viewReference?.get()?.onAllPagesLoaded()
                                }
                                viewReference?.get()?.onLoadFinished()
                            }
                            .filter { it.videobyfollow?.isNotEmpty() ?: false }
                            .doOnError {
                                viewReference?.get()?.onLoadFinished()
                            }
                            .subscribe({
                                // Passes false so the new page is appended rather than replacing
                                // the list.
                                viewReference?.get()?.bindVideos(it.videobyfollow, false)
                            }, ::onErrorReceived))
        }
    }

    /**
     * Shared error handler for load-more failures: logs, then reports the parsed error.
     */
    private fun onErrorReceived(it: Throwable) {
        Timber.e(it, " askForLoadMore(), ")
        viewReference?.get()?.onLoadFailed(ErrorHandler.parseError(it))
    }

    override fun onStart() {
        // Reload when the sign-in state changed since the last check
        if (User.IsSignedIn() != signedIn) {
            // Updating the snapshot before refreshing means later onStart calls reload only on a
            // further change.
            signedIn = User.IsSignedIn()
            onRefreshData()
        }
    }

    override fun onStop() {

    }

    override fun onPause() {
    }

}
