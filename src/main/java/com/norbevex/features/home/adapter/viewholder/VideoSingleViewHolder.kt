/*
 * Binds like BaseVideoViewHolder, except that getPoster supplies the video's bigPoster, which may
 * be null.
 */
package com.norbevex.features.home.adapter.viewholder

import android.view.View
import com.norbevex.core.models.Video
import com.bumptech.glide.RequestManager

class VideoSingleViewHolder(requestManager: RequestManager, itemView: View, onVideoClick: (String) -> Unit) :
    BaseVideoViewHolder(requestManager, itemView, onVideoClick) {
    override fun getPoster(video: Video): String? = video.bigPoster
}
