/*
 * Displays KVideoItem entries as horizontal video tiles using BaseLceAdapter. getViewHolder gives
 * each holder the adapter's theme and RequestManager, and configOnClickListeners forwards taps on
 * a row view to onClickAction. On bind, setValues writes the title, small_poster thumbnail and
 * parsed duration and hides the play icon, then setTheme sets the title colour. There is no flag
 * to choose whether the play icon shows.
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
import kotlinx.android.synthetic.main.item_horizontal_general_video_layout.view.*
import timber.log.Timber

@Suppress("CyclicClassDependency", "LeakingThis")
@SuppressLint("CheckResult")
class HorizontalGeneralVideoAdapter(
    initialData: List<KVideoItem>? = null,
    val dynamicTheme: DynamicTheme?,
    val onClickAction: (View) -> Unit,
    val requestManager: RequestManager,
) : BaseLceAdapter<HorizontalGeneralVideoAdapter.HorizontalGeneralVideoViewHolder, KVideoItem>(initialData) {

    class HorizontalGeneralVideoViewHolder(
        view: View,
        val dynamicTheme: DynamicTheme?,
        val requestManager: RequestManager,
    ) : BaseViewHolder<KVideoItem>(view) {

        /**
         * These grey drawables are created once per holder and serve as Glide's loading
         * placeholder and failure image.
         */
        private val placeholderDrawable = ColorDrawable(Color.LTGRAY)
        private val errorDrawable = ColorDrawable(Color.DKGRAY)

        override fun bind(t: KVideoItem) {
            setValues(t, itemView)
            setTheme(dynamicTheme)
        }

        /**
         * Sets every field on every bind, so values from a recycled row are always overwritten.
         */
        fun setValues(videoItem: KVideoItem, itemView: View) {
            itemView.item_video_title_tv.text = videoItem.title

            // Glide shows light grey until the poster arrives and dark grey if the load fails.
            requestManager
                    .load(videoItem.small_poster)
                    .apply(RequestOptions().placeholder(placeholderDrawable).error(errorDrawable))
                    .into(itemView.item_video_thumb_iv)
            itemView.item_video_duration_tv.text = videoItem.parsedDuration
            // The play icon is hidden unconditionally on every bind, so it never appears in this
            // layout.
            itemView.play_image.visibility = View.GONE
        }

        /**
         * A null theme skips recolouring. A light theme gives black text and any other theme gives
         * white.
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

    override fun configOnClickListeners(b: View, viewType: Int) {
        b.setOnClickListener {
            Timber.d("configOnClickListeners()")
            onClickAction(b)
        }
    }

    /**
     * The theme and RequestManager given to the adapter are shared by every holder it creates.
     */
    override fun getViewHolder(parent: View, viewType: Int): HorizontalGeneralVideoViewHolder {
        return HorizontalGeneralVideoViewHolder(parent, dynamicTheme, requestManager)
    }

    override fun getLayout(viewType: Int): Int {
        return R.layout.item_horizontal_general_video_layout
    }
}
