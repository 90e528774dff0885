/*
 * Declares the calls a sectioned list screen takes: a title, the section list, and per-section tag
 * rows whose loading, empty and loaded states each arrive with a nullable RecyclerView.ViewHolder
 * and, for content, a nullable DynamicTheme.
 */
package com.norbevex.mvp.views

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.norbevex.commons.DynamicSection
import com.norbevex.commons.DynamicTheme
import com.norbevex.commons.KVideoItem
import com.garrinix.androidcore.mvp.views.BaseView
import java.util.ArrayList

interface DynamicView : BaseView {
    fun setActivityTitle(title: String?)
    fun bindListItems(data: ArrayList<DynamicSection>, isRefresh: Boolean)
    fun bindTagItems(data: List<KVideoItem>, viewHolder: RecyclerView.ViewHolder?, dynamicTheme: DynamicTheme?)
    fun loadingTagStarted(viewHolder: RecyclerView.ViewHolder?)
    fun loadingTagFinished(viewHolder: RecyclerView.ViewHolder?)
    /**
     * Failure carries only a string resource id and no ViewHolder, unlike the other tag-row calls.
     */
    fun loadingTagFailed(@StringRes msg: Int)
    fun emptyTagItems(viewHolder: RecyclerView.ViewHolder?, dynamicTheme: DynamicTheme?)
}
