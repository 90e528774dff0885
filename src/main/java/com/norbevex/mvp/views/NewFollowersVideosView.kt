/*
 * Declares calls to bind a nullable list of KVideoItem with a refresh flag, or to show a
 * not-logged-in state.
 */
package com.norbevex.mvp.views

import com.norbevex.commons.KVideoItem
import com.garrinix.androidcore.mvp.views.BaseView
import java.util.ArrayList

interface NewFollowersVideosView : BaseView {
    fun bindVideos(videosList: ArrayList<KVideoItem>?, isRefresh: Boolean)
    fun showNotLoggedInView()
}
