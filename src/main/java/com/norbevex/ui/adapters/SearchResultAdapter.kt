/*
 * Renders KVideoItem search results as rows showing the poster, title, duration and a date or
 * visits line. BaseLceAdapter runs the list and receives the row click callback through its
 * constructor, so this adapter wires no clicks of its own. Each view holder loads the poster
 * through the shared RequestManager, showing a light grey fill while loading and a dark grey fill
 * if the load fails.
 */
package com.norbevex.ui.adapters

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View

import com.norbevex.R
import com.norbevex.commons.KVideoItem
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.ui.adapters.BaseLceAdapter

import kotlinx.android.synthetic.main.new_item_video_list_item.view.*

class SearchResultAdapter(val requestManager: RequestManager, onSearchItemClickListener: (View, Int) -> Unit) :
        BaseLceAdapter<SearchResultAdapter.ViewHolder, KVideoItem>(onClickListener = onSearchItemClickListener) {

    override fun getViewHolder(view: View, viewType: Int): ViewHolder = ViewHolder(view, requestManager)

    override fun getLayout(viewType: Int): Int = R.layout.new_item_video_list_item

    @Suppress("DEPRECATION")
    class ViewHolder(view: View, val requestManager: RequestManager) : BaseViewHolder<KVideoItem>(view) {

        /**
         * Each view holder creates its own pair of flat colour drawables, which are reused for
         * every item it binds.
         */
        private val placeholderDrawable = ColorDrawable(Color.LTGRAY)
        private val errorDrawable = ColorDrawable(Color.DKGRAY)
        override fun bind(videoItem: KVideoItem) {
            with(itemView) {
                requestManager.load(videoItem.small_poster)
                        .apply(RequestOptions().centerCrop().placeholder(placeholderDrawable).error(errorDrawable))
                        .into(item_video_thumb_iv)
                item_video_title_tv.text = videoItem.title
                // This uses parsedDuration and sdate, where the follower adapter uses
                // formattedDuration and formattedDate.
                item_video_duration_tv.text = videoItem.parsedDuration
                // Only the exact text "0" shows the date alone; any other count shows visits first
                // and then the date, the reverse of the follower list's order.
                if (videoItem.visit_cnt == "0")
                    item_video_desc_tv.text = videoItem.sdate
                else
                    item_video_desc_tv.text = "${resources.getString(R.string.video_visit_, videoItem.visit_cntFormatted)} - ${videoItem.sdate}"
            }
        }
    }
}
