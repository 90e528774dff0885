/*
 * Shows live channels as rows, each with a preview image and a logo loaded through the injected
 * Glide RequestManager. The click callback is handed to BaseLceAdapter as its row callback. This
 * class supplies only the row layout and the holder that fills it.
 */
package com.norbevex.ui.adapters

import android.view.View
import android.widget.ImageView

import com.norbevex.R
import com.norbevex.commons.Channel
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.ui.adapters.BaseLceAdapter

class LiveChannelsAdapter(
        val requestManager: RequestManager,
        mChannelClickListener: (View, Int) -> Unit
) : BaseLceAdapter<LiveChannelsAdapter.ViewHolder, Channel>(mOnRowClickedInterface = mChannelClickListener) {
    override fun getViewHolder(parent: View, viewType: Int): ViewHolder = ViewHolder(parent, requestManager)

    override fun getLayout(viewType: Int): Int = R.layout.item_live_channel

    class ViewHolder(view: View, val requestManager: RequestManager) : BaseViewHolder<Channel>(view) {
        override fun bind(channel: Channel) {
            with(itemView) {
                // Both images are center-cropped into their views. Glide's into() replaces any
                // earlier request on the same ImageView, so a recycled row does not keep loading
                // the previous channel's pictures.
                requestManager
                        .load(channel.preview)
                        .apply(
                                RequestOptions().centerCrop()
                        )
                        .into(this.findViewById<ImageView>(R.id.item_channel_preview_iv))

                requestManager
                        .load(channel.logo)
                        .apply(
                                RequestOptions.centerCropTransform()
                        )
                        .into(this.findViewById<ImageView>(R.id.item_channel_logo_iv))
            }
        }
    }

}
