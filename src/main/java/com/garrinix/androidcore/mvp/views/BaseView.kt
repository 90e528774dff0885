/*
 * View callbacks a presenter drives while loading: start, finish, failure by text or resource,
 * paging state and login problems.
 */
package com.garrinix.androidcore.mvp.views

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

interface BaseView {

    /**
     * Does nothing by default. Implementers override it to show an empty state; the default
     * argument is 0.
     */
    fun showListEmptyView(@DrawableRes emptyStateDrawableRes: Int = 0) {
    }

    fun onLoadStarted()

    fun onLoadFinished()

    fun onLoadFailed(msg: String)

    fun onLoadFailed(@StringRes msgResId: Int)

    fun onAllPagesReset()

    fun onAllPagesLoaded()

    fun onLoginIssue()
}
