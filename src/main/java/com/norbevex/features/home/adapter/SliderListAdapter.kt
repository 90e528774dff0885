/*
 * Feeds a horizontal list of Sliding items and draws each one as a video thumbnail, poster,
 * channel or live card, depending on its outputType. getItemViewType maps outputType to a local
 * view-type constant. onCreateViewHolder inflates the layout for that constant and wires the
 * holder's taps to the shared OnRowItemClickListener. onBindViewHolder then casts the item to the
 * model class that holder expects. Follow results travel back through onFollowResponse.
 */
package com.norbevex.features.home.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norbevex.R
import com.norbevex.commons.inflate
import com.norbevex.core.models.Video
import com.norbevex.features.home.OnRowItemClickListener
import com.norbevex.features.home.adapter.viewholder.ChannelSliderViewHolder
import com.norbevex.features.home.adapter.viewholder.LiveSliderViewHolder
import com.norbevex.features.home.adapter.viewholder.PosterSliderViewHolder
import com.norbevex.features.home.adapter.viewholder.VideoSliderViewHolder
import com.norbevex.features.home.model.Channel
import com.norbevex.features.home.model.Follow
import com.norbevex.features.home.model.LiveVideo
import com.norbevex.features.home.model.OutputType
import com.norbevex.features.home.model.Poster
import com.norbevex.features.home.model.Sliding
import com.bumptech.glide.RequestManager

class SliderListAdapter(
    private val requestManager: RequestManager,
    private val itemClickListener: OnRowItemClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backs every position lookup. This class makes no notify call when a new list is assigned
     * here, so the caller must notify after replacing it.
     */
    var mItems = listOf<Sliding>()

    fun getItem(position: Int): Sliding {
        return mItems[position]
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun getItemViewType(position: Int): Int {
        // This when is an expression with no else, so it covers every OutputType value. Adding a
        // value to OutputType requires a new branch here.
        return when (getItem(position).outputType) {
            OutputType.VIDEO -> VIEW_TYPE_VIDEO
            OutputType.CHANNEL -> VIEW_TYPE_CHANNEL
            OutputType.POSTER -> VIEW_TYPE_POSTER
            OutputType.LIVE -> VIEW_TYPE_LIVE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            // Each cast relies on the item's class matching its outputType; for example, an item
            // with outputType POSTER must be a Poster, or the cast throws ClassCastException. The
            // holder cast holds because onCreateViewHolder built that holder for the same view
            // type.
            VIEW_TYPE_VIDEO -> { (holder as VideoSliderViewHolder).bind(getItem(position) as Video) }
            VIEW_TYPE_POSTER -> { (holder as PosterSliderViewHolder).bind(getItem(position) as Poster) }
            VIEW_TYPE_CHANNEL -> { (holder as ChannelSliderViewHolder).bind(getItem(position) as Channel) }
            VIEW_TYPE_LIVE -> { (holder as LiveSliderViewHolder).bind(getItem(position) as LiveVideo) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            VIEW_TYPE_VIDEO -> {
                val view = parent.inflate(R.layout.item_video_slider_thumbnail)
                return VideoSliderViewHolder(requestManager, view) {
                    itemClickListener.onVideoClick(it)
                }
            }
            VIEW_TYPE_POSTER -> {
                val view = parent.inflate(R.layout.item_poster)
                return PosterSliderViewHolder(requestManager, view) { link, title ->
                    itemClickListener.onPosterClick(link, title)
                }
            }
            VIEW_TYPE_CHANNEL -> {
                val view = parent.inflate(R.layout.item_channel)
                // The first lambda handles profile taps. The second receives username, status and
                // position from the holder and passes them, together with onFollowResponse, to the
                // listener.
                return ChannelSliderViewHolder(view, { itemClickListener.onProfileClick(it) }) { username, status, position ->
                    itemClickListener.onFollowClick(username, status, position, onFollowResponse)
                }
            }
            VIEW_TYPE_LIVE -> {
                val view = parent.inflate(R.layout.item_live)
                return LiveSliderViewHolder(requestManager, view, { broadcastLink, title, status ->
                    itemClickListener.onLiveClick(broadcastLink, title, status)
                })
            }
            else -> {
                // Any view type outside the four constants falls back to the same video thumbnail
                // holder as VIEW_TYPE_VIDEO.
                val view = parent.inflate(R.layout.item_video_slider_thumbnail)
                return VideoSliderViewHolder(requestManager, view) {
                    itemClickListener.onVideoClick(it)
                }
            }
        }
    }

    /**
     * These values only need to be distinct from one another; they are the view types that
     * getItemViewType returns.
     */
    companion object {
        const val VIEW_TYPE_VIDEO = 0
        const val VIEW_TYPE_POSTER = 1
        const val VIEW_TYPE_CHANNEL = 2
        const val VIEW_TYPE_LIVE = 3
    }

    /**
     * Read inside the channel follow lambda when a follow is tapped, not when the holder is
     * created. It must be assigned before the first follow tap, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onFollowResponse: (Int, Follow) -> Unit
}
