/*
 * Declares calls to set a nullable screen title and to bind a KVideoItem list with a refresh flag.
 */
package com.norbevex.mvp.views

import com.norbevex.commons.KVideoItem
import com.garrinix.androidcore.mvp.views.BaseView

interface TagVideoListsView : BaseView {
    fun setActivityTitle(title: String?)
    fun bindVideoLists(data: List<KVideoItem>,isRefresh: Boolean)
}
