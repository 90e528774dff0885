/*
 * Declares the calls for a list of the user's videos, which can be filled from uploaded items,
 * from a local store or from a DiffUtil result, plus start, finish and per-index outcome calls for
 * deleting a video.
 */
package com.norbevex.mvp.views

import androidx.annotation.StringRes
import androidx.recyclerview.widget.DiffUtil
import com.norbevex.commons.MyVideosUploadedItem
import com.norbevex.commons.UploadingItemInfo
import com.garrinix.androidcore.mvp.views.BaseView
import java.util.ArrayList

interface MyVideosView : BaseView {
    fun bindVideosList(videosList: ArrayList<MyVideosUploadedItem>?, isRefresh: Boolean)
    fun loadFromDB(isRefresh: Boolean)
    fun bindOfflineData(videosList: List<UploadingItemInfo>?, isRefresh: Boolean)
    /**
     * The delete failure has two overloads, a string resource id or a plain message, and both
     * carry the list index of the affected item.
     */
    fun showVideoDeleteFailed(@StringRes msg: Int,index: Int)
    fun showVideoDeleteFailed(msg: String,index: Int)
    fun showVideoDeleteSuccess(msg: String,index: Int)
    fun onVideoDeleteFinished()
    fun onVideoDeleteStarted()
    /**
     * Passes a computed DiffUtil.DiffResult rather than a new list.
     */
    fun bindDiffResult(diffResult: DiffUtil.DiffResult, isRefresh: Boolean)
}
