/*
 * Adapts a list of RowViewModel rows for a RecyclerView, using each row's uiType as its view type.
 * getLayout picks the layout for that type, and getViewHolder builds the matching holder and wires
 * its clicks to the shared OnRowItemClickListener. Slider rows host a nested horizontal list
 * backed by SliderListAdapter. Holders that load images share the one Glide RequestManager. Any
 * type that matches none of the constants becomes a divider in both methods.
 */
package com.norbevex.features.home.adapter

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norbevex.R
import com.norbevex.features.home.OnRowItemClickListener
import com.norbevex.features.home.adapter.viewholder.DividerViewHolder
import com.norbevex.features.home.adapter.viewholder.RowHeaderViewHolder
import com.norbevex.features.home.adapter.viewholder.ShowMoreViewHolder
import com.norbevex.features.home.adapter.viewholder.SliderListViewHolder
import com.norbevex.features.home.adapter.viewholder.UpdateViewHolder
import com.norbevex.features.home.adapter.viewholder.VideoDetailSideViewHolder
import com.norbevex.features.home.adapter.viewholder.VideoGridViewHolder
import com.norbevex.features.home.adapter.viewholder.VideoSingleViewHolder
import com.norbevex.features.home.model.RowViewModel
import com.bumptech.glide.RequestManager
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.ui.adapters.BaseLceAdapter
import com.garrinix.model.UpdateEvent

/**
 * Both constructor values are handed to every holder that loads images or handles clicks, and to
 * each nested SliderListAdapter.
 */
class ListAdapter(
    private val requestManager: RequestManager,
    private val itemClickListener: OnRowItemClickListener
)
    : BaseLceAdapter<BaseViewHolder<RowViewModel>, RowViewModel>() {

    /**
     * Indexes mItems directly with no range check, so position must be valid for the current
     * items.
     */
    fun getItem(position: Int): RowViewModel {
        return mItems[position]
    }

    /**
     * Scans the items in order and returns the first one whose id has the same characters as id. A
     * row with a null id never matches, because the safe call yields null and null is not true.
     * Returns null when nothing matches or the list is empty.
     */
    fun getItemById(id: String): RowViewModel? {
        for (item in mItems) {
            if (item.id?.contentEquals(id) == true) {
                return item
            }
        }
        return null
    }

    /**
     * The view type is the row's own uiType, so getLayout and getViewHolder both switch on the
     * RowViewModel type constants.
     */
    override fun getItemViewType(position: Int): Int {
        return mItems[position].uiType
    }

    override fun getViewHolder(view: View, viewType: Int): BaseViewHolder<RowViewModel> {
        // TYPE_SLIDER hosts a nested horizontal list. Each such holder gets its own
        // SliderListAdapter, which shares this adapter's RequestManager and click listener.
        return if (viewType == RowViewModel.TYPE_SLIDER) {
            SliderListViewHolder(view).apply {
                // The slider layout must contain row_item_recyclerview; if the lookup returns
                // null, the next line fails.
                val rowItemRecyclerView = view.findViewById<RecyclerView>(R.id.row_item_recyclerview)
                rowItemRecyclerView.layoutManager = LinearLayoutManager(rowItemRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
                // Tells RecyclerView that changes to the nested adapter's contents never change
                // the nested list's own size, so it can skip re-measuring on updates.
                rowItemRecyclerView.setHasFixedSize(true)
                rowItemRecyclerView.adapter = SliderListAdapter(requestManager, itemClickListener)
            }
        } else {
            when (viewType) {
                RowViewModel.TYPE_GRID -> {
                    // The grid, single and detail-side holders all report a tap through
                    // onVideoClick. They differ only in holder class and layout.
                    VideoGridViewHolder(requestManager, view) {
                        itemClickListener.onVideoClick(it)
                    }
                }
                RowViewModel.TYPE_SINGLE -> {
                    VideoSingleViewHolder(requestManager, view) {
                        itemClickListener.onVideoClick(it)
                    }
                }
                RowViewModel.TYPE_DETAIL_SIDE -> {
                    VideoDetailSideViewHolder(requestManager, view) {
                        itemClickListener.onVideoClick(it)
                    }
                }
                RowViewModel.TYPE_HEADER -> {
                    // Unlike the other holders, the header holder receives the whole listener
                    // rather than one lambda.
                    RowHeaderViewHolder(view, itemClickListener)
                }
                RowViewModel.TYPE_SHOW_MORE -> {
                    ShowMoreViewHolder(view) {
                        itemClickListener.onShowMoreClickListener(it)
                    }
                }
                RowViewModel.TYPE_UPDATE -> {
                    UpdateViewHolder(view) { event: UpdateEvent -> itemClickListener.onUpdateClick(event) }
                }
                else -> {
                    DividerViewHolder(view)
                }
            }
        }
    }

    /**
     * Keep this in step with getViewHolder: each type handled there needs its layout here. Both
     * methods send any other value to the divider, so such a uiType gets item_row_divider and a
     * DividerViewHolder.
     */
    override fun getLayout(viewType: Int): Int {
        return when (viewType) {
            RowViewModel.TYPE_GRID -> R.layout.item_video_grid
            RowViewModel.TYPE_DETAIL_SIDE -> R.layout.item_video_detail_side
            RowViewModel.TYPE_SLIDER -> R.layout.item_row_slider
            RowViewModel.TYPE_HEADER -> R.layout.item_row_header
            RowViewModel.TYPE_SHOW_MORE -> R.layout.item_show_more
            RowViewModel.TYPE_SINGLE -> R.layout.item_video_single
            RowViewModel.TYPE_UPDATE -> R.layout.item_update_row_layout
            else -> R.layout.item_row_divider
        }
    }
}
