/*
 * Binds one Video to an item of a horizontal list. Each bind sets a click listener that passes the
 * video's uid to the callback, and fills the title, date-and-visit-count and duration text. It
 * then loads the small poster through the shared Glide RequestManager.
 */
package com.norbevex.features.home.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norbevex.R
import com.norbevex.core.models.Video
import com.norbevex.utils.AppUtils
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

/**
 * This view holder view videos horizontally
 */
class VideoSliderViewHolder(private val requestManager: RequestManager,
                            itemView: View,
                            private val itemClickCallback: (String) -> Unit) : RecyclerView.ViewHolder(itemView) {

    fun bind(video: Video) {
        // The listener is set again on every bind, so a recycled holder reports the uid of the
        // video it shows now.
        itemView.setOnClickListener { _ ->
            itemClickCallback(video.uid)
        }

        itemView.findViewById<TextView>(R.id.item_video_title).text = video.getTitle()
        itemView.findViewById<TextView>(R.id.item_video_date_visitCount).text =
                AppUtils.formatDateAndVisitCount(itemView.context,
                        video.visitCount, video.publishedDate)
        // time must be non-null here; the !! throws NullPointerException otherwise.
        itemView.findViewById<TextView>(R.id.item_video_duration).text = video.time!!
        // The poster is fitted inside the thumbnail and cross-faded in once loaded.
        requestManager
                .load(video.smallPoster)
                .apply(RequestOptions.fitCenterTransform())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(itemView.findViewById<ImageView>(R.id.item_video_thumbnail))
    }

}
