/*
 * Renders each KVideoItem as a row with thumbnail, uploader avatar, title, duration, a date or
 * visits line, and badges for official and new videos. BaseLceAdapter runs the list and calls back
 * here for the layout, the view holder and click wiring. The Glide RequestManager passed in is
 * handed to every view holder, so all image loads share its lifecycle. Taps on the avatar and taps
 * on the rest of the row go to two separate callbacks, each given the row view and its position.
 */
package com.norbevex.ui.adapters

import android.view.View

import com.norbevex.R
import com.norbevex.commons.KVideoItem
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.commons.toGone
import com.garrinix.androidcore.commons.toVisible
import com.garrinix.androidcore.ui.adapters.BaseLceAdapter

import kotlinx.android.synthetic.main.new_video_by_follow_list_item.view.*

class NewFollowerVideosAdapter(val requestManager: RequestManager, private val videoClickListener: (View, Int) -> Unit, private val avatarClickListener: (View, Int) -> Unit)
    : BaseLceAdapter<NewFollowerVideosAdapter.ViewHolder, KVideoItem>() {
    override fun getViewHolder(view: View, viewType: Int): ViewHolder = ViewHolder(view, requestManager)
    override fun getLayout(viewType: Int): Int = R.layout.new_video_by_follow_list_item

    class ViewHolder(view: View, val requestManager: RequestManager) : BaseViewHolder<KVideoItem>(view) {
        override fun bind(item: KVideoItem) {
            with(itemView) {
                //binding video thumbnail
                requestManager.clear(item_video_thumb_iv)
                // The clear just above drops any load still pending from the item this recycled
                // view showed before, so an old poster cannot land over the new one.
                requestManager.load(item.small_poster)
                        .apply(RequestOptions.centerCropTransform())
                        .into(item_video_thumb_iv)
                // The avatar is neither cleared first nor transformed, unlike the thumbnail.
                requestManager.load(item.profilePhoto)
                        .into(avatar)
                textView1.text = item.title
                item_video_duration_tv.text = item.formattedDuration
                // The count is compared as text, so only exactly "0" hides it: "0" gives just the
                // date, while "12" gives the date, a dash, then the formatted visits string.
                textView2.text = if (item.visit_cnt == "0") {
                    item.formattedDate
                } else {
                    "${item.formattedDate} - ${resources.getString(R.string.video_visit_, item.visit_cntFormatted)}"
                }

                // isOfficial is nullable, and null hides the badge just as false does.
                if (item.isOfficial == true) officialImageView.toVisible() else officialImageView.toGone()
                if (item.isNew) newVideo1.toVisible() else newVideo1.toGone()

            }
        }
    }

    // The position captured here is what each callback receives when the view is tapped.
    override fun configOnClickListeners(view: View, position: Int) {
        view.avatar.setOnClickListener { avatarClickListener(view, position) }
        view.container.setOnClickListener { videoClickListener(view, position) }
    }
}
