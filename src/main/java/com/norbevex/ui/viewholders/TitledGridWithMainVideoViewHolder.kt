/*
 * Shows a DynamicSection as a titled block with one featured video above a grid of further videos.
 * bind makes the first data item the featured video and gives the grid adapter only the last
 * spanCount items, which fill one row. The featured container and the grid cells both report taps
 * through onClickAction. The featured container does this through the mainVideo field. The three
 * init blocks run in source order: they configure the inner list, build the adapter, then attach
 * it.
 */
package com.norbevex.ui.viewholders

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norbevex.R
import com.norbevex.commons.DynamicSection
import com.norbevex.commons.KVideoItem
import com.norbevex.ui.adapters.GeneralVideoAdapter
import com.norbevex.widget.GridSpacingItemDecoration
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.commons.getRowPosition
import com.garrinix.androidcore.widgets.RtlGridLayoutManager

import android.view.View

class TitledGridWithMainVideoViewHolder(view: View,
                                        val spanCount: Int,
                                        onClickAction: (video: KVideoItem?) -> Unit,
                                        val requestManager: RequestManager) : BaseViewHolder<DynamicSection>(view) {

    private val placeholderDrawable = ColorDrawable(0xFFCCCCCC.toInt())
    private val errorDrawable = ColorDrawable(0xFF444444.toInt())
    /**
     * Null until the first bind, so a tap on the featured container before then passes null to
     * onClickAction.
     */
    private var mainVideo: KVideoItem? = null

    /**
     * Looked up on first access, which happens in the first init block.
     */
    private val mInnerRecyclerView: RecyclerView by lazy {
        itemView.findViewById<RecyclerView>(R.id.item_dynamic_grid_rv)
    }

    init {
        mInnerRecyclerView.isNestedScrollingEnabled = true
        mInnerRecyclerView.addItemDecoration(GridSpacingItemDecoration(spanCount, 5, true))
        mInnerRecyclerView.layoutManager = RtlGridLayoutManager(itemView.context, spanCount, RecyclerView.VERTICAL, false)
        itemView.findViewById<RelativeLayout>(R.id.item_dynamic_grid_main_container)
                .setOnClickListener { onClickAction(mainVideo) }
        itemView.findViewById<TextView>(R.id.item_dynamic_grid_title_tv).setTextColor(Color.WHITE)
        itemView.findViewById<TextView>(R.id.item_dynamic_grid_main_title_tv).setTextColor(Color.WHITE)
    }

    var adapter: GeneralVideoAdapter? = null

    init {
        // A grid tap is turned into a row position and used to index this adapter's own item list.
        // The lambda reads adapter when the tap happens, after this block has assigned it. A null
        // position is ignored.
        adapter = GeneralVideoAdapter(null, null, false, { v: View ->
        mInnerRecyclerView.getRowPosition(v)?.let { position ->
            onClickAction(adapter?.mItems?.get(position.toInt()))
        }
    }, requestManager)
    }

    init {
        mInnerRecyclerView.adapter = adapter
    }

    override fun bind(baseItem: DynamicSection) {
        // If data is null, the grid keeps whatever the previous bind left in it.
        baseItem.data?.let {
            adapter?.clear()
            // Example: with 7 items and spanCount 3, the grid shows items 4 to 6. With 2 items, it
            // shows both, including the featured item 0.
            adapter?.addAll(it.takeLast(spanCount))
        }
        // Requires data to be non-null and non-empty, or this throws.
        baseItem.data!![0].apply {
            mainVideo = this
            itemView.findViewById<TextView>(R.id.item_dynamic_grid_main_title_tv).text = title
            // Glide shows the placeholder color while loading and the error color if loading
            // fails.
            requestManager.load(small_poster)
                    .apply(RequestOptions().placeholder(placeholderDrawable)
                            .error(errorDrawable)
                            .centerCrop()).into(itemView.findViewById<ImageView>(R.id.item_dynamic_grid_main_thumb_iv))
            itemView.findViewById<TextView>(R.id.item_dynamic_grid_main_duration_tv).text = parsedDuration
        }
        itemView.findViewById<TextView>(R.id.item_dynamic_grid_title_tv).text = baseItem.info?.title
    }

}
