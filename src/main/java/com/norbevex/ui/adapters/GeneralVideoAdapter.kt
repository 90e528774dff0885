/*
 * Shows KVideoItem entries on top of BaseLceAdapter. getLayout chooses the row layout,
 * getViewHolder wraps each inflated row together with the adapter's theme, play-icon flag and
 * RequestManager, and configOnClickListeners sends row clicks to onClickAction. Each holder's bind
 * fills in the title, poster and duration, then applies the theme. The theme, flag and
 * RequestManager are set once per adapter and shared by every holder.
 */
package com.norbevex.ui.adapters

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.norbevex.R
import com.norbevex.commons.DynamicTheme
import com.norbevex.commons.KVideoItem
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.ui.adapters.BaseLceAdapter
import kotlinx.android.synthetic.main.item_general_video_layout.view.*
import timber.log.Timber

/**
 * CheckResult is suppressed because the Glide target returned by into() is deliberately ignored.
 */
@Suppress("CyclicClassDependency", "LeakingThis")
@SuppressLint("CheckResult")
class GeneralVideoAdapter(
    initialData: List<KVideoItem>? = null,
    val dynamicTheme: DynamicTheme? = null,
    val hasVisiblePlayIcon: Boolean = false,
    val onClickAction: (View) -> Unit,
    val requestManager: RequestManager,
) : BaseLceAdapter<GeneralVideoAdapter.GeneralVideoViewHolder, KVideoItem>(initialData) {

    class GeneralVideoViewHolder(
        view: View,
        val dynamicTheme: DynamicTheme?,
        val hasVisiblePlayIcon: Boolean,
        val requestManager: RequestManager,
    ) : BaseViewHolder<KVideoItem>(view) {

        /**
         * Each holder creates its flat grey drawables once, and they are reused on every bind:
         * light grey while loading, dark grey on failure.
         */
        private val placeholderDrawable = ColorDrawable(Color.LTGRAY)
        private val errorDrawable = ColorDrawable(Color.DKGRAY)

        override fun bind(t: KVideoItem) {
            itemView.item_video_title_tv.text = t.title
            requestManager
                .load(t.small_poster)
                .apply(RequestOptions().placeholder(placeholderDrawable).error(errorDrawable))
                .into(itemView.item_video_thumb_iv)
            itemView.item_video_duration_tv.text = t.parsedDuration
            // The flag is fixed for the whole adapter, so hiding the icon without a matching
            // VISIBLE branch still gives the same result for every row.
            if (!hasVisiblePlayIcon)
                itemView.play_image.visibility = View.GONE

            setTheme(dynamicTheme)
        }

        /**
         * A null theme leaves the title colour as the layout defines it. Otherwise the text is
         * black on light themes and white on dark ones.
         */
        fun setTheme(dynamicTheme: DynamicTheme?) {
            dynamicTheme?.let {
                if (it.isLightTheme)
                    itemView.item_video_title_tv.setTextColor(Color.BLACK)
                else
                    itemView.item_video_title_tv.setTextColor(Color.WHITE)
            }
        }
    }

    /**
     * The callback gets the clicked row view, not a position or an item, so the receiver must work
     * out which entry was tapped from that view.
     */
    override fun configOnClickListeners(b: View, viewType: Int) {
        b.setOnClickListener {
            Timber.d("configOnClickListeners()")
            onClickAction(b)
        }
    }

    override fun getViewHolder(parent: View, viewType: Int): GeneralVideoViewHolder {
        return GeneralVideoViewHolder(parent, dynamicTheme, hasVisiblePlayIcon, requestManager)
    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    override fun getLayout(viewType: Int): Int {
        return R.layout.item_general_video_layout
    }
}
