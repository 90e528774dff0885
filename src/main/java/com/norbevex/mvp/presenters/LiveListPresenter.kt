/*
 * Loads a live list from a URL through the new live-list use case and passes its data to a weakly
 * held LiveListView. setupLiveListUrl must run before onDataLoad, because the load reads
 * liveListUrl with !!. Subscribing starts the loading indicator, success or error ends it, and
 * detachView disposes the stored load.
 */
package com.norbevex.mvp.presenters

import com.norbevex.domain.GetLiveListUsecase
import com.norbevex.domain.GetNewLiveListUsecase
import com.norbevex.mvp.views.LiveListView
import com.garrinix.androidcore.commons.ErrorHandler
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import javax.inject.Inject

class LiveListPresenter @Inject constructor(val mGetLiveListUsecase: GetLiveListUsecase,
                                           val mGetNewLiveListUsecase: GetNewLiveListUsecase) : BasePresenter {

    var mViewReference: WeakReference<LiveListView>? = null

    var mLiveListSubscription: Disposable? = null

    /**
     * Null until setupLiveListUrl is called.
     */
    var liveListUrl: String? = null

    override fun attachView(view: BaseView) {
        // Throws ClassCastException if the view is not a LiveListView.
        mViewReference = WeakReference(view as LiveListView)
    }

    override fun detachView() {
        mViewReference?.clear()
        // Disposing stops the load's callbacks; the view reference is already cleared by this
        // point.
        mLiveListSubscription?.dispose()
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDataLoad(refresh: Boolean) {
        // Throws NullPointerException if setupLiveListUrl was not called or was given null; the
        // response data may be null and is passed on to newBindLiveList as is, together with the
        // refresh flag.
        mLiveListSubscription = mGetNewLiveListUsecase.execute(liveListUrl!!)
                .doOnSubscribe { mViewReference?.get()?.onLoadStarted() }
                .doOnError { mViewReference?.get()?.onLoadFinished() }
                .doOnSuccess { mViewReference?.get()?.onLoadFinished() }
                .subscribe( { response ->
                    mViewReference?.get()?.newBindLiveList(response?.data, refresh)
                }, { error ->
                    mViewReference?.get()?.onLoadFailed(ErrorHandler.parseError(error))
                })
    }

    override fun onRefreshData() {
        super.onRefreshData()
    }

    fun setupLiveListUrl(liveListUrl: String?) {
        this.liveListUrl = liveListUrl
    }

    override fun onPause() {

    }

    override fun onStart() {
    }

    override fun onStop() {

    }
}
