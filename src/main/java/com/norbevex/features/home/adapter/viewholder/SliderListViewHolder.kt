/*
 * Reuses a nested RecyclerView whose adapter must already be a SliderListAdapter, or the casts
 * throw ClassCastException. It feeds that adapter the first non-empty list of the row, checking
 * videos, then lives, then channels, then posters.
 */
package com.norbevex.features.home.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norbevex.R
import com.norbevex.features.home.adapter.SliderListAdapter
import com.norbevex.features.home.model.Channel
import com.norbevex.features.home.model.RowViewModel
import com.garrinix.androidcore.commons.BaseViewHolder

class SliderListViewHolder(itemView: View) : BaseViewHolder<RowViewModel>(itemView) {
    override fun bind(currentItem: RowViewModel) {

        val rv = itemView.findViewById<RecyclerView>(R.id.row_item_recyclerview)

        // If a row carries both videos and channels, only the videos are shown. When every list is
        // null or empty, no branch runs and mItems keeps whatever it held before.
        when {
            !currentItem.videoList.isNullOrEmpty() -> {
                (rv.adapter as SliderListAdapter).mItems = currentItem.videoList
            }
            !currentItem.liveList.isNullOrEmpty() -> {
                (rv.adapter as SliderListAdapter).mItems = currentItem.liveList
            }
            // Elements of channelList are cast to Channel in the callback, so this list must hold
            // only Channel objects.
            !currentItem.channelList.isNullOrEmpty() -> {
                (rv.adapter as SliderListAdapter).mItems = currentItem.channelList
                (rv.adapter as SliderListAdapter).onFollowResponse = { position, follow ->

                    (currentItem.channelList!![position] as Channel).follow = follow
                    rv.adapter?.notifyItemChanged(position)
                }
            }
            !currentItem.posterList.isNullOrEmpty() -> {
                (rv.adapter as SliderListAdapter).mItems = currentItem.posterList
            }
        }
        // A full refresh runs after any branch, including when no list was assigned.
        rv.adapter?.notifyDataSetChanged()
    }
}
