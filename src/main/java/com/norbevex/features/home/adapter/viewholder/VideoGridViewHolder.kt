/*
 * Adds nothing to BaseVideoViewHolder and only forwards its three constructor arguments.
 */
package com.norbevex.features.home.adapter.viewholder

import android.view.View
import com.bumptech.glide.RequestManager

class VideoGridViewHolder(requestManager: RequestManager, itemView: View, onVideoClick: (String) -> Unit) :
    BaseVideoViewHolder(requestManager, itemView, onVideoClick)
