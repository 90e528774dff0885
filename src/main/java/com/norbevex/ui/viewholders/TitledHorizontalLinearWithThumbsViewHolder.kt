/*
 * Shows a DynamicSection as a titled, horizontally scrolling row of thumbnail items over a fixed
 * background. The inner list gets its spacing and layout in the first init block and its
 * HorizontalThumbsGeneralVideoAdapter in the second. The third init block attaches that adapter,
 * after both are ready. A tap is mapped back to the adapter item at that row and handed to
 * onClickAction.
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
import com.norbevex.ui.adapters.HorizontalThumbsGeneralVideoAdapter
import com.norbevex.widget.HorizontalItemDecorator
import com.bumptech.glide.RequestManager
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.commons.getRowPosition

class TitledHorizontalLinearWithThumbsViewHolder(val requestManager: RequestManager,
                                                 view: View,
                                                 val spanCount: Int,
                                                 onClickAction: (video: KVideoItem?) -> Unit) : BaseViewHolder<DynamicSection>(view) {

    private val mInnerRecyclerView: RecyclerView by lazy {
        itemView.findViewById<RecyclerView>(R.id.item_dynamic_grid_rv)
    }

    init {
        mInnerRecyclerView.isNestedScrollingEnabled = true
        mInnerRecyclerView.addItemDecoration(HorizontalItemDecorator(20))
        // reverseLayout is true, so the first item appears at the end edge of the row.
        mInnerRecyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, true)
        itemView.setBackgroundColor(Color.parseColor("#d8d9da"))
    }

    var adapter: HorizontalThumbsGeneralVideoAdapter? = null

    init {
        // A tap whose row position resolves to null is ignored. Otherwise the position indexes the
        // adapter's mItems when the tap happens.
        adapter = HorizontalThumbsGeneralVideoAdapter(null, { v: View ->
        mInnerRecyclerView.getRowPosition(v)?.let { position ->
            onClickAction(adapter?.mItems?.get(position.toInt()))
        }
    }, requestManager)
    }

    init {
        mInnerRecyclerView.adapter = adapter
    }

    override fun bind(baseItem: DynamicSection) {
        // Null data skips clear, so a reused holder keeps the items from its previous bind.
        baseItem.data?.let {
            adapter?.clear()
            adapter?.addAll(it)
        }
        // A null info sets the title to empty text.
        itemView.findViewById<TextView>(R.id.item_dynamic_grid_title_tv).text = baseItem.info?.title
    }

}
