/*
 * Binds trending-video rows in a RecyclerView through a view-type delegate. onCreateViewHolder
 * inflates the row layout and gives each VideosViewHolder the shared click listener and Glide
 * RequestManager. onBindViewHolder casts the generic holder and item, then passes the item to the
 * holder's a(item), which sets the title, poster and video preview. In the holder, start fades the
 * poster out over the playing video and pause cancels that fade and shows the poster again.
 */
package com.norbevex.ui.adapters

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import android.widget.TextView

import com.norbevex.R
import com.norbevex.commons.inflate
import com.norbevex.commons.TrendingVideoItem
import com.bumptech.glide.RequestManager

import im.ene.lab.toro.ToroVideoViewHolder
import im.ene.lab.toro.widget.ToroVideoView

class TrendingVideosDelegateAdapter(private val clickListener: OnTrendingItemClickListener,
                                    val requestManager: RequestManager
)
    : ViewTypeDelegateAdapter {


    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return VideosViewHolder(parent.inflate(R.layout.trending_videos_list_item), clickListener, requestManager)

    }

    /**
     * Both casts assume this delegate only receives its own holders and TrendingVideoItem rows;
     * any other type throws ClassCastException here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        val holder = holder as VideosViewHolder
        holder.a(item as TrendingVideoItem)

    }

    interface OnTrendingItemClickListener {
        fun onTrendingItemClick(uid: String?)
        fun onTrendingItemClick(uid: String?, videoUrl: String?)
    }

    public class VideosViewHolder(itemView: View,
                                  val clickListener: OnTrendingItemClickListener,
                                  val requestManager: RequestManager
    ) : ToroVideoViewHolder(itemView) {

        override fun b(): String {
            return "my awesome video's id and its order: $adapterPosition"
        }

        /**
         * The non-null assertion throws if itemView is null or the layout has no
         * item_video_preview_player view.
         */
        override fun a(itemView: View?): ToroVideoView {
            return (itemView?.findViewById(R.id.item_video_preview_player) as ToroVideoView?)!!
        }

        var animator: ViewPropertyAnimator? = null

        /**
         * Fades the thumbnail from opaque to transparent over 500 ms, uncovering the video
         * beneath. The animator is kept so pause can cancel it.
         */
        override fun start() {
            super.start()
            animator = (itemView.findViewById(R.id.item_video_thumb_iv) as ImageView).animate().alpha(0f).setDuration(500)
            animator?.start()
        }

        /**
         * Cancelling first keeps a running fade from lowering alpha after it is reset, so the
         * thumbnail ends fully opaque over the paused video.
         */
        override fun pause() {
            super.pause()
            if (animator != null) {
                animator?.cancel()
            }
            (itemView.findViewById(R.id.item_video_thumb_iv) as ImageView).alpha = 1f
        }

        override fun a(item: Any?) {
            if (item is TrendingVideoItem) {
                with(this.itemView) {
                    (findViewById(R.id.item_trending_title_tv) as TextView).setText(item.title.toString())
                    requestManager.load(item.small_poster).into(findViewById(R.id.item_video_thumb_iv) as ImageView)
                    // With a null preview, the video view keeps the visibility and path left by
                    // the item previously bound to this recycled holder.
                    item.preview?.let {
                        // A type containing "image" hides the video view. Any other type,
                        // including a null one, shows it and uses src as the path.
                        if (it.type?.contains("image") == true) {
                            this@VideosViewHolder.mVideoView.a()
                            this@VideosViewHolder.mVideoView.visibility = View.INVISIBLE
                        } else {
                            this@VideosViewHolder.mVideoView.visibility = View.VISIBLE
                            this@VideosViewHolder.mVideoView.setVideoPath(it.src)
                        }
                    }
                    // Only the uid is passed; the two-argument listener overload is not called
                    // from here.
                    this.setOnClickListener {
                        clickListener.onTrendingItemClick(item.uid)
                    }
                }
            }
        }
    }
}
