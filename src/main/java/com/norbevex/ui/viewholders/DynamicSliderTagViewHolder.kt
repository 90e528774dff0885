/*
 * Binds one DynamicSection as a titled, horizontally scrolling row of tag items, with a progress
 * bar and a "more" button. The inner list's layout manager and spacing are set once in init. Each
 * bind builds a fresh HorizontalGeneralTagAdapter in setValues and then applies colours in
 * setTheme, so the theme is applied after the content. A tap on a tag is turned into a row
 * position and looked up in the current adapter's items. That item is reported through
 * onTagClicked together with the section title, the theme and this holder.
 */
package com.norbevex.ui.viewholders

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norbevex.R
import com.norbevex.commons.DynamicSection
import com.norbevex.commons.DynamicTheme
import com.norbevex.commons.KVideoItem
import com.norbevex.ui.adapters.HorizontalGeneralTagAdapter
import com.norbevex.widget.HorizontalItemDecorator
import com.bumptech.glide.RequestManager
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.commons.getRowPosition

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class DynamicSliderTagViewHolder(
        val requestManager: RequestManager,
        itemView: View,
        val spanCount: Int,
        val onTagClicked: (tagTitle: String?, type: String?, videoTitle: String?, thumbUrl: String?, viewHolder: RecyclerView.ViewHolder,dts:DynamicTheme?) -> Unit,

        ) : BaseViewHolder<DynamicSection>(itemView) {
    /**
     * Resolved on first use, which is the init block, and then kept for the holder's lifetime.
     */
    private val mInnerRecyclerView: RecyclerView by lazy {
        itemView.findViewById<RecyclerView>(R.id.item_dynamic_grid_rv)
    }
    var adapter: HorizontalGeneralTagAdapter? = null

    init {
        mInnerRecyclerView.isNestedScrollingEnabled = true
        mInnerRecyclerView.addItemDecoration(HorizontalItemDecorator(5))
        // reverseLayout is true, so the first item sits at the end edge and the row fills toward
        // the start.
        mInnerRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, true)
    }

    fun hideProgress() {
        itemView.findViewById<MaterialProgressBar>(R.id.item_dynamic_progress).visibility = View.GONE
    }


    /**
     * A null theme leaves the background and title colour as they already were, including values
     * left over from an earlier bind.
     */
    fun setTheme(dynamicTheme: DynamicTheme?) {
        if (dynamicTheme == null) return
        if (dynamicTheme.isLightTheme) {
            // The hash is prepended here, so bg_color is stored as bare hex in the RRGGBB or
            // AARRGGBB form that parseColor accepts.
            dynamicTheme.bg_color?.let { itemView.setBackgroundColor(Color.parseColor( "#${it}")); }
            itemView.findViewById<TextView>(R.id.item_dynamic_grid_title_tv).setTextColor(Color.BLACK)
        } else {
            // Fixed dark background first, then overridden by bg_color when present. The title
            // is drawn in white on this branch.
            itemView.setBackgroundColor(Color.parseColor("#131415"))
            dynamicTheme.bg_color?.let { itemView.setBackgroundColor(Color.parseColor( "#${it}")); }
            itemView.findViewById<TextView>(R.id.item_dynamic_grid_title_tv).setTextColor(Color.WHITE)
        }
    }

    fun setValues(title: String?, data: List<KVideoItem>?, dynamicTheme: DynamicTheme?, loadingTag: Boolean) {
        // A new adapter is built on every bind, and the click lambda reads the adapter property,
        // so it always looks up items from the section bound most recently.
        adapter = HorizontalGeneralTagAdapter(data , dynamicTheme,{
            // The tap is dropped when no position is found or when the item at that position is
            // null.
            mInnerRecyclerView.getRowPosition(it)?.let {
                val kVideoItem = adapter?.mItems?.get(it)
                if (kVideoItem != null) {
                    // more_id is passed as the tag title and more_type as the type, while the
                    // section title goes in as the video title.
                    onTagClicked(kVideoItem.more_id,kVideoItem.more_type,title,kVideoItem.pic,this,dynamicTheme)
                }
            }
        }, requestManager)
        mInnerRecyclerView.adapter = adapter
        itemView.findViewById<TextView>(R.id.item_dynamic_grid_title_tv).text = title
        // loadingTag alone decides whether the progress bar is shown or hidden on each bind.
        if (loadingTag)
            showProgress()
        else
            hideProgress()
    }

    fun showProgress() {
        itemView.findViewById<MaterialProgressBar>(R.id.item_dynamic_progress).visibility = View.VISIBLE
    }

    override fun bind(baseItem: DynamicSection) {
        setValues(baseItem.info?.title, baseItem.data, baseItem.info?.theme, baseItem.isLoadingTag)
        setTheme(baseItem.info?.theme)


        // Only more_id decides the button's visibility; more_type is not checked here.
        if (baseItem.info?.more_id != null)
            itemView.findViewById<Button>(R.id.item_dynamic_grid_more_btn).visibility = View.VISIBLE
        else
            itemView.findViewById<Button>(R.id.item_dynamic_grid_more_btn).visibility = View.GONE
    }


}
