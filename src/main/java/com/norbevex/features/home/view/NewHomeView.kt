/*
 * Sets the calls the home presenter can make on its screen: binding or inserting rows, reporting
 * when all pages have loaded or been reset, opening video, category, profile, list, web and login
 * pages, and managing the update row at the top. It also returns follow results and exposes the
 * screen's optional list URL. NewHomeFragment implements it.
 */
package com.norbevex.features.home.view

import com.norbevex.features.home.model.Follow
import com.norbevex.features.home.model.Link
import com.norbevex.features.home.model.RowViewModel
import com.garrinix.androidcore.mvp.views.BaseView

import java.util.ArrayList

interface NewHomeView : BaseView {

    fun bindVideos(rows: ArrayList<RowViewModel>, isRefresh: Boolean)
    fun onWholePageLoaded()
    fun onWholeNotLoaded()
    fun showVideoPage(uid: String)
    fun showCategoryPage(categoryId: String)
    fun showProfilePage(userName: String?, displayName: String?)
    fun showListPage(listUrl: String, pageTitle: String)
    fun showWebPage(url: String, pageTitle: String)
    fun showLoginPage()
    fun showMoreVideos(rows: ArrayList<RowViewModel>, firstIndex: Int)
    fun getListUrl(): String?

    fun changeUpdateRow(updateViewModel: RowViewModel)
    fun removeUpdateRow()
    fun showUpdateRow(updateViewModel: RowViewModel)

    fun handleFollowFromChannelItem(position: Int, follow: Follow, onResponse: (position: Int, follow: Follow) -> Unit)
    fun handleFollowFromRowHeader(id: String, link: Link?)
}
