/*
 * Presenter contract in which onCreate and onRefreshData both lead to onDataLoad and differ only
 * in the refresh flag.
 */
package com.garrinix.androidcore.mvp.presenters

import com.garrinix.androidcore.mvp.views.BaseView

interface BasePresenter {

    fun onCreate() {
        onDataLoad(false)
    }

    fun onRefreshData() {
        onDataLoad(true)
    }

    fun onDataLoad(isRefresh: Boolean)

    fun onStart()

    fun onPause()

    fun onStop()

    fun attachView(view: BaseView)

    fun detachView()
}
