/*
 * Loads the channel list through the use case and shows it, or an empty state, in a weakly held
 * LiveChannelsView. onDataLoad drives the flow: subscribing starts the loading indicator, success
 * or error ends it, and the subscriber then chooses between the empty view and binding. detachView
 * disposes the stored load.
 */
package com.norbevex.mvp.presenters

import com.norbevex.domain.GetChannelsUsecase
import com.norbevex.mvp.views.LiveChannelsView
import com.garrinix.androidcore.commons.ErrorHandler
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import javax.inject.Inject

class LiveChannelsPresenter
        @Inject constructor(private var getChannelsUsecase: GetChannelsUsecase) : BasePresenter {
    private var viewReference: WeakReference<LiveChannelsView>? = null
    private var subscription: Disposable? = null

    override fun attachView(view: BaseView) {
        // Throws ClassCastException if the view is not a LiveChannelsView.
        viewReference = WeakReference(view as LiveChannelsView)
    }

    override fun detachView() {
        // Disposing first stops the load's callbacks before the reference is cleared.
        subscription?.dispose()
        viewReference?.clear()
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDataLoad(refresh: Boolean) {
        // A null response or a null or empty tv list shows the empty view; otherwise both are
        // non-null, so the !! in the binding branch cannot throw.
        subscription = getChannelsUsecase.execute(refresh)
                .doOnSubscribe { viewReference?.get()?.onLoadStarted() }
                .doOnSuccess { viewReference?.get()?.onLoadFinished() }
                .doOnError { viewReference?.get()?.onLoadFinished() }
                .subscribe({ response ->
                    if (response?.tv.isNullOrEmpty()) viewReference?.get()?.showListEmptyView()
                    else viewReference?.get()?.bindChannelList(response!!.tv!!, refresh)
                }) { error -> viewReference?.get()?.onLoadFailed(ErrorHandler.parseError(error)) }

    }

    override fun onRefreshData() {
        super.onRefreshData()
    }

    override fun onPause() {

    }

    override fun onStart() {
    }

    override fun onStop() {

    }
}
