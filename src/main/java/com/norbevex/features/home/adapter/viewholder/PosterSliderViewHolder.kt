/*
 * Fills a poster card with its title, its duration filled into a string template, and its image
 * loaded through the injected Glide RequestManager. A tap sends the poster's link and title to
 * onPosterClick.
 */
package com.norbevex.features.home.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norbevex.R
import com.norbevex.features.home.model.Link
import com.norbevex.features.home.model.Poster
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

class PosterSliderViewHolder(
  private val requestManager: RequestManager,
  itemView: View,
  private val onPosterClick: (link: Link, title: String) -> Unit
) : RecyclerView.ViewHolder(itemView) {

  fun bind(poster: Poster) {

    // The listener captures this bind's poster, and the next bind replaces it.
    itemView.setOnClickListener {
      onPosterClick(poster.link, poster.title)
    }
    itemView.findViewById<TextView>(R.id.item_poster_title).text = poster.title
    // duration is turned into a String before it is put into the poster_duration template, so the
    // template takes it as text.
    itemView.findViewById<TextView>(R.id.item_poster_duration).text = itemView.resources.getString(R.string.poster_duration, poster.duration.toString())
    requestManager
      .load(poster.imagePath)
      .apply(RequestOptions.fitCenterTransform())
      .transition(DrawableTransitionOptions.withCrossFade())
      .into(itemView.findViewById<ImageView>(R.id.item_poster_thumbnail))
  }
}
