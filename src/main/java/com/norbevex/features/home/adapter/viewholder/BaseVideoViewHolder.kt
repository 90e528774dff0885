/*
 * Fills a video row from a RowViewModel: title, date-and-visit-count text, duration, and a
 * thumbnail loaded through the injected Glide RequestManager. A tap on the row sends the video's
 * uid to onVideoClick. The four child views are looked up once, when the holder is built, and
 * reused on every bind. Subclasses can override getPoster to choose a different image, while the
 * rest of the binding stays shared.
 */
package com.norbevex.features.home.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norbevex.core.models.Video
import com.norbevex.features.home.model.RowViewModel
import com.norbevex.utils.AppUtils
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.garrinix.androidcore.commons.BaseViewHolder
import com.norbevex.R

abstract class BaseVideoViewHolder(
  protected val requestManager: RequestManager,
  itemView: View,
  private val onVideoClick: (String) -> Unit
) : BaseViewHolder<RowViewModel>(itemView) {
  private val titleView: TextView = itemView.findViewById(R.id.item_video_title)
  private val dateAndVisitCountView: TextView = itemView.findViewById(R.id.item_video_date_visitCount)
  private val durationView: TextView = itemView.findViewById(R.id.item_video_duration)
  private val thumbnailView: ImageView = itemView.findViewById(R.id.item_video_thumbnail)

  override fun bind(currentItem: RowViewModel) {
    // The lambda reads currentItem when the row is tapped, not when it is bound, and needs a
    // non-null video at that moment.
    itemView.setOnClickListener { onVideoClick(currentItem.video!!.uid) }

    titleView.text = currentItem.video?.getTitle()
    dateAndVisitCountView.text = AppUtils.formatDateAndVisitCount(
      itemView.context,
      currentItem.video?.visitCount,
      currentItem.video?.publishedDate
    )
    // bind needs a non-null video with a non-null time; otherwise !! throws here, before the
    // thumbnail request is made.
    durationView.text = currentItem.video?.time!!
    requestManager
      .load( getPoster(currentItem.video !!))
      .apply(RequestOptions.fitCenterTransform())
      .transition(DrawableTransitionOptions.withCrossFade())
      .into(thumbnailView)

    }

  /**
   * The default image is the video's smallPoster, which may be null.
   */
  protected open fun getPoster(video: Video): String? {
    return video.smallPoster
  }
}
