/*
 * Shows a DynamicSection as a titled, horizontally scrolling row of videos on a fixed background
 * with a white title. The first init block configures the inner RecyclerView. The second builds a
 * HorizontalGeneralVideoAdapter, and the third attaches it. This order means the adapter already
 * exists when it is set. A tap on a row is mapped back to the adapter's item at that position and
 * passed to onClickAction.
 */
package com.norbevex.ui.viewholders

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norbevex.R
import com.norbevex.commons.DynamicSection
import com.norbevex.commons.KVideoItem
import com.norbevex.ui.adapters.HorizontalGeneralVideoAdapter
import com.norbevex.widget.HorizontalItemDecorator
import com.bumptech.glide.RequestManager
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.commons.getRowPosition

class TitledHorizontalLinearViewHolder(val requestManager: RequestManager,
                                       view: View,
                                       val spanCount: Int,
                                       onClickAction: (video: KVideoItem?) -> Unit) : BaseViewHolder<DynamicSection>(view) {

    private val mInnerRecyclerView: RecyclerView by lazy {
        itemView.findViewById<RecyclerView>(R.id.item_dynamic_grid_rv)
    }

    init {
        mInnerRecyclerView.isNestedScrollingEnabled = true
        mInnerRecyclerView.addItemDecoration(HorizontalItemDecorator(20))
        // The last argument sets reverseLayout, so item 0 sits at the end edge and later items
        // extend toward the start.
        mInnerRecyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, true)
        itemView.setBackgroundColor(Color.parseColor("#131415"))
        itemView.findViewById<TextView>(R.id.item_dynamic_grid_title_tv).setTextColor(Color.WHITE)
    }

    var adapter: HorizontalGeneralVideoAdapter? = null

    init {
        // The tapped view is turned into its row position. A null position ignores the tap;
        // otherwise the position indexes mItems.
        adapter = HorizontalGeneralVideoAdapter(null, null, { v: View ->
        mInnerRecyclerView.getRowPosition(v)?.let { position ->
            onClickAction(adapter?.mItems?.get(position.toInt()))
        }
    }, requestManager)
    }

    init {
        mInnerRecyclerView.adapter = adapter
    }

    override fun bind(baseItem: DynamicSection) {
        // clear runs only when data is non-null. With null data, a reused holder keeps the
        // previous section's videos under the new title.
        baseItem.data?.let {
            adapter?.clear()
            adapter?.addAll(it)
        }
        itemView.findViewById<TextView>(R.id.item_dynamic_grid_title_tv).text = baseItem.info?.title
    }

}
