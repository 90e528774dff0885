/*
 * Binds one DynamicSection as a titled horizontal row of videos with an optional "more" button.
 * bind first runs setValues, which builds a new HorizontalGeneralVideoAdapter and sets the title.
 * It then runs setTheme, which recolours the background and title and sets the button's left icon.
 * Item taps are mapped to a row position, and the matching KVideoItem goes to onClickAction. A tap
 * on the button sends the section's more_id to onMoreClicked.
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
import com.norbevex.ui.adapters.HorizontalGeneralVideoAdapter
import com.norbevex.widget.HorizontalItemDecorator
import com.bumptech.glide.RequestManager
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.commons.getRowPosition

class DynamicSliderVideoViewHolder(
        val requestManager: RequestManager,
        itemView: View,
        val spanCount: Int,
        val onMoreClicked: (type: String?) -> Unit,
        val onClickAction: (video: KVideoItem?) -> Unit
) : BaseViewHolder<DynamicSection>(itemView) {
    private val mInnerRecyclerView: RecyclerView by lazy {
        itemView.findViewById<RecyclerView>(R.id.item_dynamic_grid_rv)
    }
    var adapter: HorizontalGeneralVideoAdapter? = null

    init {
        mInnerRecyclerView.isNestedScrollingEnabled = true
        mInnerRecyclerView.addItemDecoration(HorizontalItemDecorator(5))

        // This uses the same reversed horizontal layout as the tag row, so the first item is
        // placed at the end edge.
        mInnerRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, true)
    }


    /**
     * Unlike the tag row, there is no fixed dark fallback here, so a dark theme without bg_color
     * keeps the previous background. Both branches set the same left arrow drawable, and only the
     * title colour differs.
     */
    fun setTheme(dynamicTheme: DynamicTheme?) {
        if (dynamicTheme == null) return
        if (dynamicTheme.isLightTheme) {
            // The hash is prepended, so bg_color must be a hex value without one.
            dynamicTheme.bg_color?.let { itemView.setBackgroundColor(Color.parseColor( "#${it}")); }

            itemView.findViewById<Button>(R.id.item_dynamic_grid_more_btn).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_left_arrow_pink,0,0,0)
            itemView.findViewById<TextView>(R.id.item_dynamic_grid_title_tv).setTextColor(Color.BLACK)
        } else {
            dynamicTheme.bg_color?.let { itemView.setBackgroundColor(Color.parseColor( "#${it}")); }
            itemView.findViewById<Button>(R.id.item_dynamic_grid_more_btn).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_left_arrow_pink,0,0,0)

            itemView.findViewById<TextView>(R.id.item_dynamic_grid_title_tv).setTextColor(Color.WHITE)
        }
    }

    fun setValues(title: String?, data: List<KVideoItem>?, dynamicTheme: DynamicTheme?) {
        adapter = HorizontalGeneralVideoAdapter(data , dynamicTheme,{
            // A tap with no resolvable position is dropped. Otherwise onClickAction can still
            // receive null when the adapter or its item list is null.
            mInnerRecyclerView.getRowPosition(it)?.let {
                val kVideoItem = adapter?.mItems?.get(it)
                onClickAction(kVideoItem)
            }
        }, requestManager)
        mInnerRecyclerView.adapter = adapter
        itemView.findViewById<TextView>(R.id.item_dynamic_grid_title_tv).text = title

    }

    override fun bind(baseItem: DynamicSection) {
        setValues(baseItem.info?.title, baseItem.data, baseItem.info?.theme)
        setTheme(baseItem.info?.theme)
        // The button shows only when there is a more_id for the click to pass on.
        if (baseItem.info != null && baseItem.info?.more_type != null && baseItem.info?.more_id != null) {
            itemView.findViewById<Button>(R.id.item_dynamic_grid_more_btn).visibility = View.VISIBLE
            // The listener is set again on every bind, replacing the previous one, so a click
            // always reports the section bound most recently.
            itemView.findViewById<Button>(R.id.item_dynamic_grid_more_btn).setOnClickListener {
                // more_id is passed into the callback's type parameter. The !! holds because this
                // branch has already checked that info is non-null.
                onMoreClicked(baseItem.info!!.more_id)
            }
        } else
            itemView.findViewById<Button>(R.id.item_dynamic_grid_more_btn).visibility = View.GONE
    }
}
