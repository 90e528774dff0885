/*
 * Drives the home screen by loading a row list for the view's URL, or the default one, and turning
 * each response into row view models. Each response also stores a next-page link that
 * askForLoadMore follows later. Follow requests and clicked links are routed to the matching view
 * calls. The view is held weakly, so every callback is skipped once the view is gone. detachView
 * disposes the first-load subscription and clears the composite.
 */
package com.norbevex.features.home

import com.norbevex.features.home.model.Follow
import com.norbevex.features.home.model.Link
import com.norbevex.features.home.model.LinkType
import com.norbevex.features.home.model.RowListResponse
import com.norbevex.features.home.model.RowViewModel
import com.norbevex.features.home.model.RowViewModelGenerator
import com.norbevex.features.home.view.NewHomeView
import com.garrinix.androidcore.commons.ErrorHandler
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import com.garrinix.model.UpdateEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.lang.ref.WeakReference
import javax.inject.Inject

class NewHomePresenter @Inject constructor(private val mUseCase: NewHomeDataUseCase) : BasePresenter {


    companion object {
        const val DEFAULT_LIST_URL: String = "https://www.norbevex.com/api/fa/v1/video/video/list/tagid/1"
    }

    private var viewReference: WeakReference<NewHomeView>? = null

    /**
     * Holds only the latest full-list load, so that starting a new load can cancel the previous
     * one.
     */
    private var loadDisposable: Disposable? = null

    override fun onStart() {

    }

    override fun onPause() {

    }

    override fun onStop() {

    }

    override fun attachView(view: BaseView) {
        // Throws a cast error if the view does not implement NewHomeView.
        viewReference = WeakReference(view as NewHomeView?)
    }

    override fun onDataLoad(isRefresh: Boolean) {
        // This is null when the view is gone or returns no URL, and then loadVideos falls back to
        // DEFAULT_LIST_URL.
        val listUrl = viewReference?.get()?.getListUrl()
        loadVideos(listUrl, isRefresh)
    }

    private fun loadVideos(listUrl: String?, isRefresh: Boolean) {

        viewReference?.get()?.onLoadStarted()

        val observable = mUseCase.execute(listUrl ?: DEFAULT_LIST_URL)
                .toMainThread()
                .map { createRowViewModels(it) }


        // Disposing first stops an older, slower response from binding over a newer request.
        loadDisposable?.dispose()
        loadDisposable = observable.subscribe({
            viewReference?.get()?.bindVideos(it, isRefresh)
            viewReference?.get()?.onLoadFinished()

        }, {
            Timber.e(it, "loadHomeVideos")
            // onLoadFinished comes before onLoadFailed on errors, matching the success path's
            // ordering of finish after bind.
            viewReference?.get()?.onLoadFinished()
            viewReference?.get()?.onLoadFailed(ErrorHandler.parseError(it))
        })
    }

    override fun detachView() {
        viewReference?.clear()
        loadDisposable?.dispose()
        // clear disposes the follow and load-more subscriptions but keeps the composite usable for
        // a later attachView.
        mCompositeSubscription.clear()
    }


    /**
     * It returns silently on a null or empty status or URL. The status "login" opens the login
     * page with no network call. The onResponse callback is not run here; it is passed to the view
     * along with the position.
     */
    fun followUnfollow(status: String?, url: String?, position: Int, onResponse: (Int, Follow) -> Unit) {
        if (status.isNullOrEmpty() || url.isNullOrEmpty())
            return
        if (status == "login") {
            viewReference?.get()?.showLoginPage()
        } else {
            mCompositeSubscription.add(mUseCase.followUnfollow(link = url!!).toMainThread()
                    .subscribe({
                        Timber.d("follow: $it")
                        viewReference?.get()?.handleFollowFromChannelItem(position, it.follow!!, onResponse)
                    },
                            {
                                Timber.e("follow error: $it")
                                viewReference?.get()?.onLoadFailed(ErrorHandler.parseError(it))
                            }))
        }
    }

    /**
     * It is filled by field injection and must be set before any follow, load-more or detach call.
     */
    @Inject
    internal lateinit var mCompositeSubscription: CompositeDisposable


    /**
     * LIST and WEB links need a non-null title and key, while VIDEO and CATEGORY links need a key.
     * A null link or link type does nothing.
     */
    fun handleLinks(id: String? = null, title: String? = null, link: Link?) {
        Timber.d("link is $link")
        val linkType = link?.linkType
        if (link == null || linkType == null)
            return
        when (linkType) {
            LinkType.LIST -> viewReference?.get()?.showListPage(link.linkKey!!, title!!)
            LinkType.WEB -> viewReference?.get()?.showWebPage(link.linkKey!!, title!!)
            LinkType.VIDEO -> viewReference?.get()?.showVideoPage(link.linkKey!!)
            LinkType.CATEGORY -> viewReference?.get()?.showCategoryPage(link.linkKey!!)
            LinkType.LOGIN -> handleFollowRequest(id, "login", link.linkKey)
            LinkType.FOLLOW, LinkType.UNFOLLOW -> handleFollowRequest(id, "follow", link.linkKey)
            LinkType.CHANNEL -> {
                // For example, the key "x,y" opens the profile with ("x", "y"), while "x" or
                // "x,y,z" opens nothing.
                val pair = parsePair(link.linkKey)
                if (pair != null)
                    viewReference?.get()?.showProfilePage(pair.first, pair.second)
            }
            LinkType.NOLINK -> Unit

        }

    }


    /**
     * It returns null for a null input or when the split does not give exactly two parts. An empty
     * string splits into a single part, so it also returns null.
     */
    private fun parsePair(s: String?): Pair<String, String>? {
        val split = s?.split(",")
        return if (split?.size == 2) {
            Pair(split[0], split[1])
        } else {
            null
        }
    }

    private fun handleFollowRequest(id: String?, status: String?, link: String?) {
        if (status.isNullOrEmpty() || link.isNullOrEmpty())
            return
        if (status == "login") {
            viewReference?.get()?.showLoginPage()
        } else {
            mCompositeSubscription.add(mUseCase.followUnfollow(link = link!!).toMainThread()
                    .subscribe({
                        Timber.d("follow: $it")
                        // These locals shadow the parameters. A response whose status is "follow"
                        // gives the header an UNFOLLOW link, and any other status gives it a
                        // FOLLOW link, both carrying the link returned by the response.
                        val status = it?.follow?.status
                        val link = if (status == "follow") Link(LinkType.UNFOLLOW, it.follow!!.link)
                        else Link(LinkType.FOLLOW, it?.follow?.link)
                        if (!link.linkKey.isNullOrEmpty())
                            // The id must be non-null here, because it names the header row to
                            // update.
                            viewReference?.get()?.handleFollowFromRowHeader(id!!, link)
                    },
                            {
                                Timber.e("follow error: $it")
                                viewReference?.get()?.onLoadFailed(ErrorHandler.parseError(it))
                            }))
        }
    }


    /**
     * Besides building the rows, this overwrites mNextPage and tells the view whether more pages
     * exist, on both the first load and later loads.
     */
    private fun createRowViewModels(mRowListResponse: RowListResponse): ArrayList<RowViewModel> {
        val generator = RowViewModelGenerator(mRowListResponse)
        val createdList = generator.create()
        handleNextPage(generator.getNextPageLink())
        return createdList
    }


    private fun handleNextPage(mNextPage: String?) {
        this.mNextPage = mNextPage

        Timber.d("handleNextPage, mNextPage:[%s]", mNextPage)

        // A null or empty link counts as the last page.
        if (!hasNextPage())
            viewReference?.get()?.onWholePageLoaded()
        else
            viewReference?.get()?.onWholeNotLoaded()
    }

    /**
     * This is null until the first response arrives, so askForLoadMore before any load only
     * reports the whole page as loaded.
     */
    private var mNextPage: String? = null

    private fun hasNextPage(): Boolean {
        val hasNextPage = !mNextPage.isNullOrEmpty()
        Timber.d("hasNextPage(), mNextPage:[%s], hasNextPage:[%b]", mNextPage, hasNextPage)
        return hasNextPage
    }

    fun askForLoadMore() {

        Timber.d("askForLoadMore, nextPage:[%s]", mNextPage)


        if (!hasNextPage()) {
            viewReference?.get()?.onWholePageLoaded()
            return
        }

        viewReference?.get()?.onLoadStarted()

        // The page loaded here goes through createRowViewModels too, so its own next link replaces
        // mNextPage and the paging chain continues.
        mCompositeSubscription.add(mUseCase.loadMoreItems(mNextPage!!)
                        .toMainThread()
                        .map { createRowViewModels(it) }
                        .subscribe({
                            // An empty page is treated as the end of the list instead of binding
                            // nothing.
                            if (it.isNotEmpty()) {
                                viewReference?.get()?.bindVideos(it, false)
                            } else {
                                viewReference?.get()?.onWholePageLoaded()
                            }
                            viewReference?.get()?.onLoadFinished()

                        },
                                {
                                    Timber.e(it, " askForLoadMore(), ")
                                    viewReference?.get()?.onLoadFinished()
                                    viewReference?.get()?.onLoadFailed(ErrorHandler.parseError(it))
                                }))
    }


    /**
     * A header-type event replaces the existing update row if there is one, and otherwise shows a
     * new one. A non-header event removes an existing row. A non-header event with no row does
     * nothing.
     */
    fun onUpdateReceived(updateEvent: UpdateEvent, hasHeaderUpdate: Boolean) {
        if (updateEvent.isHeaderType) {
            if (hasHeaderUpdate)
                viewReference?.get()?.changeUpdateRow(RowViewModelGenerator.createUpdateViewModel(updateEvent))
            else
                viewReference?.get()?.showUpdateRow(RowViewModelGenerator.createUpdateViewModel(updateEvent))
        } else if (hasHeaderUpdate)
            viewReference?.get()?.removeUpdateRow()

    }

    fun showMoreItems(moreItems: RowViewModel.ShowMore) {
        // The moreList must be non-null.
        viewReference?.get()?.showMoreVideos(moreItems.moreList!!, moreItems.index)

    }

}
