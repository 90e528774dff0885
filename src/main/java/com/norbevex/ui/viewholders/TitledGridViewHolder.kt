/*
 * Shows one DynamicSection as a titled grid with fixed colours that previews at most two rows of
 * videos. A single GeneralVideoAdapter is created empty in init and refilled on each bind. Taps
 * are mapped through the grid's row position to the item, which is passed to onClickAction.
 */
package com.norbevex.ui.viewholders

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norbevex.R
import com.norbevex.commons.DynamicSection
import com.norbevex.commons.KVideoItem
import com.norbevex.ui.adapters.GeneralVideoAdapter
import com.norbevex.widget.GridSpacingItemDecoration
import com.bumptech.glide.RequestManager
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.commons.getRowPosition
import com.garrinix.androidcore.widgets.RtlGridLayoutManager

class TitledGridViewHolder(
    val requestManager: RequestManager,
    itemView: View,
    val spanCount: Int,
    onClickAction: (video: KVideoItem?) -> Unit
) : BaseViewHolder<DynamicSection>(itemView) {

    private val mInnerRecyclerView: RecyclerView by lazy {
        itemView.findViewById<RecyclerView>(R.id.item_dynamic_grid_rv)
    }
    var adapter: GeneralVideoAdapter? = null

    init {
        mInnerRecyclerView.isNestedScrollingEnabled = true
        mInnerRecyclerView.addItemDecoration(GridSpacingItemDecoration(spanCount, 5, true))

        // A vertical grid with spanCount columns, not reversed, so items fill row by row from the
        // top.
        mInnerRecyclerView.layoutManager =
            RtlGridLayoutManager(itemView.context, spanCount, RtlGridLayoutManager.VERTICAL, false)
        // The background and title colours are set once here, and bind never changes them, so any
        // section theme is ignored.
        itemView.setBackgroundColor(Color.parseColor("#131415"))
        itemView.findViewById<TextView>(R.id.item_dynamic_grid_title_tv).setTextColor(Color.WHITE)
        // The click lambda reads the adapter property at tap time, by which point this assignment
        // has completed.
        adapter = GeneralVideoAdapter(null, null,false,{
            mInnerRecyclerView.getRowPosition(it)?.let {
                val kVideoItem = adapter?.mItems?.get(it)
                onClickAction(kVideoItem)
            }
        }, requestManager)
        mInnerRecyclerView.adapter = adapter
    }


    override fun bind(baseItem: DynamicSection) {
        // When data is null, clear is skipped, so the previous section's items stay visible under
        // the new title. A spanCount of 0 makes take return an empty list.
        baseItem.data?.let {
            adapter?.clear()
            // Keeps the first two rows. With spanCount 3 and 10 items, take(6) keeps indices
            // 0..5. Shorter lists are kept whole.
            adapter?.addAll(it.take(this.spanCount * 2))
        }
        itemView.findViewById<TextView>(R.id.item_dynamic_grid_title_tv).text = baseItem.info?.title
    }

}
