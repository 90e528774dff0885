/*
 * Fills a live-stream card with its title, online viewer count and channel name. The thumbnail is
 * loaded into the card through the injected Glide RequestManager with a cross-fade. A tap sends
 * the stream's code, username and thumbnail URL to onLiveClick, and each of these may be null.
 * Views are looked up on every bind.
 */
package com.norbevex.features.home.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norbevex.R
import com.norbevex.features.home.model.LiveVideo
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

class LiveSliderViewHolder(
  private val requestManager: RequestManager,
  itemView: View,
  private val onLiveClick: (code: String?, username: String?, thumbnail: String?) -> Unit
) : RecyclerView.ViewHolder(itemView) {

  fun bind(liveVideo: LiveVideo) {

    // Each bind sets a new listener, so a reused holder always reports the stream it shows now.
    itemView.setOnClickListener {
      onLiveClick(liveVideo.code, liveVideo.username, liveVideo.thumbnail)
    }
    itemView.findViewById<TextView>(R.id.item_live_title).text = liveVideo.getTitle()
    // A null stat or onlineCount makes the TextView show empty text.
    itemView.findViewById<TextView>(R.id.item_live_count).text = liveVideo.stat?.onlineCount
    itemView.findViewById<TextView>(R.id.item_live_channel).text = liveVideo.channel?.displayName
    requestManager
      .load(liveVideo.thumbnail)
      .apply(RequestOptions.fitCenterTransform())
      .transition(DrawableTransitionOptions.withCrossFade())
      .into(itemView.findViewById<ImageView>(R.id.item_live_thumbnail))

  }
}
