/*
 * Loads a dynamic list from the URL in mLoadUrl and, on request, the videos for a single tag, and
 * reports both to a DynamicView held through a WeakReference. onDataLoad sets the screen title
 * from the list info and binds the list data. loadTagInfo fetches videos by tag and hands the
 * result back with the caller's ViewHolder and theme, so the view can fill in that row. Each
 * request type keeps only its latest Disposable, so starting a new request replaces the handle to
 * the earlier one.
 */
package com.norbevex.mvp.presenters

import androidx.recyclerview.widget.RecyclerView
import com.norbevex.commons.DynamicTheme
import com.norbevex.domain.GetDynamicListUsecase
import com.norbevex.domain.GetVideosByTagUsecase
import com.norbevex.mvp.views.DynamicView
import com.garrinix.androidcore.commons.ErrorHandler
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import javax.inject.Inject
import timber.log.Timber

class DynamicPresenter @Inject constructor(val mGetDynamicListUsecase: GetDynamicListUsecase, val mGetVideosByTagUsecase: GetVideosByTagUsecase) : BasePresenter {
    private var viewReference: WeakReference<DynamicView>? = null
    private var dataSubscription: Disposable? = null
    private var tagSubscription: Disposable? = null
    /**
     * Must be assigned before onDataLoad runs, otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mLoadUrl: String

    override fun attachView(view: BaseView) {
        viewReference = WeakReference(view as DynamicView)
    }

    override fun detachView() {
        viewReference?.clear()
    }

    fun loadTagInfo(tag: String, holder: RecyclerView.ViewHolder?, theme: DynamicTheme?) {
        viewReference?.get()?.loadingTagStarted(holder)
        // doOnSuccess and doOnError run before the subscriber's callbacks, so the row's loading
        // state ends before the items are bound or the error is reported.
        tagSubscription = mGetVideosByTagUsecase.execute(tag)
            .doOnSuccess { viewReference?.get()?.loadingTagFinished(holder) }
            .doOnError { viewReference?.get()?.loadingTagFinished(holder) }
            .subscribe(
                {
                    // A null videobytag goes to emptyTagItems instead of bindTagItems. The holder
                    // and theme are passed back unchanged in both cases.
                    it.videobytag?.let { videos ->
                        viewReference?.get()?.bindTagItems(videos, holder, theme)
                    }
                        ?: viewReference?.get()?.emptyTagItems(holder, theme)
                },
                {
                    Timber.d(it, "onTagFailed()")
                    viewReference?.get()?.loadingTagFinished(holder)
                    viewReference?.get()?.loadingTagFailed(ErrorHandler.parseError(it))
                })

    }

    override fun onDataLoad(refresh: Boolean) {
        viewReference?.get()?.onLoadStarted()
        // Assigning dataSubscription drops the handle to any earlier list load that is still
        // running.
        dataSubscription = mGetDynamicListUsecase.execute(mLoadUrl)
            .doOnSuccess { viewReference?.get()?.onLoadFinished() }
            .doOnError { viewReference?.get()?.onLoadFinished() }
            .subscribe(
                {
                    // A missing list_info passes null as the title.
                    viewReference?.get()?.setActivityTitle(it.list.list_info?.title)
                    viewReference?.get()?.bindListItems(it.list.list_data, refresh)
                },
                {
                    Timber.d(it, "while loading dynamic data()")
                    viewReference?.get()?.onLoadFinished()
                    viewReference?.get()?.onLoadFailed(ErrorHandler.parseError(it))
                })
    }

    override fun onStart() {

    }

    override fun onStop() {
    }

    override fun onPause() {

    }

}
