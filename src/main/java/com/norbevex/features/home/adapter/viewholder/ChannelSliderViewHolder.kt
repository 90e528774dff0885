/*
 * Fills a channel card: name, follower count, circular avatar, an optional priority badge and the
 * follow button state. Tapping the logo passes the whole Channel to onProfileClick. Tapping follow
 * passes the follow status, the link and the holder's position to onFollowClick, so the caller can
 * change that one item. Views are looked up with findViewById on every bind instead of being
 * stored.
 */
package com.norbevex.features.home.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norbevex.R
import com.norbevex.commons.ExtensionUtils
import com.norbevex.features.home.model.Channel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.garrinix.androidcore.commons.toGone
import com.garrinix.androidcore.commons.toVisible

class ChannelSliderViewHolder(
  itemView: View,
  private val onProfileClick: (Channel) -> Unit,
  private val onFollowClick: (status: String?, link: String?, position: Int) -> Unit
) : RecyclerView.ViewHolder(itemView) {

  /**
   * One isFollow value sets the button's label (unfollow or follow), its text colour (white or
   * primary) and its selected flag, so all three always agree.
   */
  private fun renderFollowButton(view: View, channel: Channel) {
    val followButton = view.findViewById<View>(R.id.item_channel_follow)
    val isFollow = channel.isFollow()
    if (isFollow) {
      view.findViewById<TextView>(R.id.item_channel_follow).text = view.resources.getString(R.string.unfollow_channel)
      view
        .findViewById<TextView>(R.id.item_channel_follow)
        .setTextColor(ContextCompat.getColor(view.context, R.color.white))
    } else {
      view.findViewById<TextView>(R.id.item_channel_follow).text = view.resources.getString(R.string.follow_channel)
      view
        .findViewById<TextView>(R.id.item_channel_follow)
        .setTextColor(ContextCompat.getColor(view.context, R.color.primary))
    }
    // The selected flag matches isFollow, so state-based drawables on the button can follow it.
    followButton.isSelected = isFollow
  }

  fun bind(channel: Channel) {
    itemView.findViewById<View>(R.id.item_channel_logo).setOnClickListener { onProfileClick(channel) }
    itemView.findViewById<View>(R.id.item_channel_follow).setOnClickListener {
      // adapterPosition is read when the button is tapped, not when the card is bound, so it
      // follows later moves of the item. It can be RecyclerView.NO_POSITION (-1) while an adapter
      // update is still pending.
      onFollowClick(channel.follow?.status, channel.follow?.link, adapterPosition)
    }
    renderFollowButton(itemView, channel = channel)
    itemView.findViewById<TextView>(R.id.item_channel_name).text = channel.displayName
    // followerCount is put into the follwer_cnt string resource template.
    itemView.findViewById<TextView>(R.id.item_channel_follower_count).text = itemView.resources.getString(R.string.follwer_cnt,
      channel.followerCount)

    ExtensionUtils.loadCircleImage(itemView.findViewById<ImageView>(R.id.item_channel_logo), channel.avatar)

    // priority is used as the badge image source. Without one, the badge is set to gone, so a
    // reused holder does not keep the badge of the channel it showed before.
    if (channel.priority != null) {
      itemView.findViewById<View>(R.id.item_channel_badge).toVisible()
      Glide.with(itemView)
        .load(channel.priority)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(itemView.findViewById<ImageView>(R.id.item_channel_badge))
    } else itemView.findViewById<View>(R.id.item_channel_badge).toGone()
  }
}
