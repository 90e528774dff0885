/*
 * Builds one row of a delegate-driven RecyclerView list from a KVideoItem: poster thumbnail,
 * uploader avatar, title, duration, a date line with an optional visit count, and "official" and
 * "new" badges. onCreateViewHolder inflates the row through VideosViewHolder, and onBindViewHolder
 * hands the item to bind. One RequestManager is shared by the delegate and all of its holders for
 * image loading.
 */
package com.norbevex.ui.adapters

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norbevex.R
import com.norbevex.commons.KVideoItem
import com.norbevex.commons.inflate
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.mikepenz.materialize.util.UIUtils
import com.garrinix.androidcore.commons.toGone
import com.garrinix.androidcore.commons.toVisible
import kotlinx.android.synthetic.main.new_video_by_follow_list_item.view.*

class FollowerVideosDelegateAdapter(val requestManager: RequestManager) : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return VideosViewHolder(parent, requestManager)
    }

    // Both casts are unchecked at compile time, so a ClassCastException is thrown if this delegate
    // is given any holder other than a VideosViewHolder or any item other than a KVideoItem.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        (holder as VideosViewHolder).bind(item as KVideoItem)
    }

    class VideosViewHolder(parent: ViewGroup, val requestManager: RequestManager) :
            RecyclerView.ViewHolder(parent.inflate(R.layout.new_video_by_follow_list_item, false)) {
        val mScreenWidth = UIUtils.getScreenWidth(itemView.context)
        val mThumbHeight = UIUtils.convertDpToPixel(200f, itemView.context).toInt()

        fun bind(item: KVideoItem) {
            // Clears any earlier load on the recycled thumbnail view, so a late result for the
            // previous item cannot land on this row.
            requestManager.clear(itemView.item_video_thumb_iv)
            requestManager
                    .load(item.small_poster)
                    .apply(RequestOptions.centerCropTransform())
                    .into(itemView.findViewById<ImageView>(R.id.item_video_thumb_iv))
            requestManager
                    .load(item.profilePhoto)
                    .into(itemView.avatar)
            itemView.textView1.text = item.title

            itemView.item_video_duration_tv.text = item.formattedDuration
            // The check is an exact string comparison. A visit_cnt of "0" shows only the date; any
            // other value, such as "12", shows the date, " - " and the video_visit_ string filled
            // with visit_cntFormatted.
            itemView.textView2.text = if (item.visit_cnt == "0") {
                item.formattedDate
            } else {
                "${item.formattedDate} - ${itemView.resources.getString(R.string.video_visit_, item.visit_cntFormatted)}"
            }

            // isOfficial is compared with true, so both null and false hide the badge.
            if (item.isOfficial == true)
                itemView.officialImageView.toVisible()
            else
                itemView.officialImageView.toGone()

            // Both badges are set on every bind, so a recycled row never keeps the previous item's
            // badge state.
            if (item.isNew)
                itemView.newVideo1.toVisible()
            else
                itemView.newVideo1.toGone()

        }
    }
}
