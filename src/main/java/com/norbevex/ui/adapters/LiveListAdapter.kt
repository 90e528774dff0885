/*
 * Lists live broadcasts as cards, each with a title, an online viewer count and a tinted
 * thumbnail. Clicks are wired per row in configOnClickListeners, and the callback receives the
 * row's root view rather than a position.
 */
package com.norbevex.ui.adapters

import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.norbevex.R
import com.norbevex.commons.NewLiveItem
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.ui.adapters.BaseLceAdapter

import jp.wasabeef.glide.transformations.ColorFilterTransformation

class LiveListAdapter(
        val requestManager: RequestManager,
        val onItemClicked : (View) -> Unit
) : BaseLceAdapter<LiveListAdapter.LiveListViewHolder, NewLiveItem>() {
    /**
     * Only the gradient view takes clicks. The listener closes over rootView, so the caller gets
     * the whole row rather than the tapped gradient view.
     */
    override fun configOnClickListeners(rootView: View, viewType: Int) {
        rootView.findViewById<View>(R.id.livelist_item_gradient_view).setOnClickListener { onItemClicked.invoke(rootView) }
    }

    override fun getViewHolder(parent: View, viewType: Int): LiveListViewHolder = LiveListViewHolder(parent, requestManager)

    override fun getLayout(viewType: Int): Int = R.layout.item_livelist_layout

    class LiveListViewHolder(view: View, val requestManager: RequestManager) : BaseViewHolder<NewLiveItem>(view) {
        /**
         * Parsed once per holder and applied as a color filter over the thumbnail.
         */
        val colorOverlay = Color.parseColor("#8E000000")
        override fun bind(baseItem: NewLiveItem) {
            with(itemView) {
                // A null or empty title falls back to the username. Otherwise the title is parsed
                // as HTML, so markup in it shows as styled text.
                if (baseItem.title.isNullOrEmpty())
                    findViewById<TextView>(R.id.livelist_item_title_tv).text = baseItem.username
                else findViewById<TextView>(R.id.livelist_item_title_tv).text =  Html.fromHtml(baseItem.title)
                // If stat or online_cnt is null, the safe-call chain yields null and the TextView
                // shows nothing.
                findViewById<TextView>(R.id.livelist_item_viewcount_tv).text = baseItem.stat?.online_cnt?.toString()
                requestManager
                        .load(baseItem.thumb_mobile)
                        .apply(
                                RequestOptions()
                                        .centerCrop()
                                        .transform(ColorFilterTransformation(colorOverlay))
                        )
                        .into(findViewById<ImageView>(R.id.livelist_item_thumb_iv))
            }
        }
    }

}
