/*
 * Displays VideoItem rows, each with a title, a formatted duration, a date or date-and-visits
 * line, and a poster image. Rows are created with the adapter as their click listener, so taps
 * travel through BaseLceAdapter.onClick to the supplied ItemClickListener along with the row View.
 */
package com.norbevex.ui.adapters

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.norbevex.R
import com.norbevex.commons.inflate
import com.norbevex.core.utils.StringUtils
import com.norbevex.model.VideoItem
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

/**
 * Adapter which is responsible for displaying
 * a simple list of [VideoItem]s
 */
class CategoryVideosAdapter(
        val requestManager: RequestManager,
        onItemClickListener: BaseLceAdapter.ItemClickListener)
    : BaseLceAdapter<VideoItem, CategoryVideosAdapter.CategoryVideosViewHolder>(onItemClickListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryVideosViewHolder {
        val inflate = parent.inflate(R.layout.item_home_videos)
        return CategoryVideosViewHolder(inflate, this, requestManager)
    }

    /**
     * Open so it can be subclassed. The listener is nullable, and passing null leaves the row with
     * no click handler.
     */
    open class CategoryVideosViewHolder(itemView: View, itemClickListener: View.OnClickListener?,
                                        val requestManager: RequestManager)
        : BaseLceViewHolder<VideoItem>(itemView) {

        private val placeholder = ColorDrawable(Color.LTGRAY)
        private val errorHolder = ColorDrawable(Color.DKGRAY)

        init {
            itemView.setOnClickListener(itemClickListener)
        }

        override fun bind(data: VideoItem) {
            val videoItem = data

            itemView.findViewById<TextView>(R.id.item_video_title_tv).text = videoItem.title
            // The duration is passed to StringUtils.formatSecondsToTime, so it is treated as a
            // count of seconds.
            itemView.findViewById<TextView>(R.id.item_video_duration_tv).text =
                    StringUtils.formatSecondsToTime(videoItem.duration)

            // When hasNoVisit is true, only sdate is shown. Otherwise the date_visit_token string
            // is formatted with sdate and visitCount as its two arguments.
            itemView.findViewById<TextView>(R.id.item_video_desc_tv).text =
                    if (videoItem.hasNoVisit()) videoItem.sdate
                    else itemView.resources.getString(R.string.date_visit_token, videoItem.sdate, videoItem.visitCount)

            // One set of options applies to both requests: a light gray placeholder, a dark gray
            // error drawable and center crop. small_poster loads as a thumbnail shown until
            // big_poster arrives, and then a cross-fade swaps in the larger image.
            val options = RequestOptions().error(errorHolder).placeholder(placeholder).centerCrop()
            requestManager
                    .load(videoItem.big_poster)
                    .apply(options)
                    .thumbnail(
                            requestManager.load(videoItem.small_poster)
                                    .apply(options)
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(itemView.findViewById<ImageView>(R.id.item_video_thumb_iv))
        }
    }

}
