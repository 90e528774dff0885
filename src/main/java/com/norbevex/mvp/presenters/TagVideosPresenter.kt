/*
 * Loads the videos for one tag into a weak-referenced list view. Set mTagToLoad before onDataLoad
 * runs; it is passed to the use case as is. Each result sets the activity title from the page info
 * and binds the video list when one is present. Failures are parsed and shown on the view.
 */
package com.norbevex.mvp.presenters

import com.norbevex.domain.GetVideosByTagUsecase
import com.norbevex.mvp.views.TagVideoListsView
import com.garrinix.androidcore.commons.ErrorHandler
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import javax.inject.Inject
import timber.log.Timber

class TagVideosPresenter @Inject constructor(private val tagUsecase: GetVideosByTagUsecase)
    : BasePresenter {

    var mViewReference: WeakReference<TagVideoListsView>? = null
    var mTagsSubscription: Disposable? = null
    /**
     * Read on every onDataLoad call, so a change here takes effect on the next load.
     */
    var mTagToLoad: String = ""

    override fun attachView(view: BaseView) {
        mViewReference = WeakReference(view as TagVideoListsView)
    }

    override fun detachView() {
        mViewReference?.clear()
        // Disposes only the most recent request, the one whose reference is held in
        // mTagsSubscription.
        mTagsSubscription?.dispose()
    }

    public override fun onDataLoad(shouldRefresh: Boolean) {
        // Called synchronously, before the request is subscribed.
        mViewReference?.get()?.onLoadStarted()
        mTagsSubscription = tagUsecase
                .execute(mTagToLoad).doOnError {
                    mViewReference?.get()?.onLoadFinished()
                }.doOnSuccess {
                    mViewReference?.get()?.onLoadFinished()
                }.subscribe({
                    mViewReference?.get()?.apply {
                        // The title is set even when the response has no video list.
                        setActivityTitle(it.ui?.pagetitle)
                    }

                    it.videobytag?.let {
                        // Binding happens only for a non-null list, so a null list leaves the
                        // view's current content unchanged.
                        mViewReference?.get()?.bindVideoLists(it, shouldRefresh)
                    }
                }, {
                    Timber.d(it, " while loading videos by tag")
                    mViewReference?.get()?.onLoadFinished()
                    mViewReference?.get()?.onLoadFailed(ErrorHandler.parseError(it))
                })
    }

    override fun onStart() = Unit

    override fun onStop() = Unit

    override fun onPause() = Unit

}
