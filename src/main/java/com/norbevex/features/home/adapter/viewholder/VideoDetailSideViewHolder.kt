/*
 * Extends the shared video binding with a channel-name label. super.bind runs first, then the
 * label is shown with the channel's name or hidden when the video has no channel.
 */
package com.norbevex.features.home.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.norbevex.R
import com.norbevex.features.home.model.RowViewModel
import com.bumptech.glide.RequestManager
import com.garrinix.androidcore.commons.toGone
import com.garrinix.androidcore.commons.toVisible

class VideoDetailSideViewHolder(requestManager: RequestManager, itemView: View, onVideoClick: (String) -> Unit) :
    BaseVideoViewHolder(requestManager, itemView, onVideoClick) {

    override fun bind(currentItem: RowViewModel) {
        super.bind(currentItem)

        // Both branches set visibility, so a recycled holder that showed a channel before is
        // hidden again for a video without one.
        if (currentItem.video?.channel != null) {

            itemView.findViewById<TextView>(R.id.item_video_channel).apply {
                toVisible()
                text = currentItem.video?.channel?.name
            }

        } else {
            itemView.findViewById<TextView>(R.id.item_video_channel).toGone()
        }

    }
}
