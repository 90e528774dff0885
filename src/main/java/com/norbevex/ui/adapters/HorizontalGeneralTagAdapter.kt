/*
 * Displays KVideoItem entries as horizontal tag tiles through BaseLceAdapter. Each tile shows the
 * item's pic image, centre-cropped, with its title and no duration. getViewHolder passes the
 * adapter's theme and RequestManager into each holder. bind first fills in the values, then
 * applies the theme, and row clicks go to onClickAction. Unlike the general video adapter, the
 * theme has no default and must be passed in, though it may be null.
 */
package com.norbevex.ui.adapters

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.norbevex.R
import com.norbevex.commons.DynamicTheme
import com.norbevex.commons.KVideoItem
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.ui.adapters.BaseLceAdapter
import kotlinx.android.synthetic.main.item_horizontal_general_tag_layout.view.*
import timber.log.Timber

@Suppress("CyclicClassDependency", "LeakingThis")
@SuppressLint("CheckResult")
class HorizontalGeneralTagAdapter(
    initialData: List<KVideoItem>? = null,
    val dynamicTheme: DynamicTheme?,
    val onClickAction: (View) -> Unit,
    val requestManager: RequestManager,
) : BaseLceAdapter<HorizontalGeneralTagAdapter.HorizontalGeneralTagViewHolder, KVideoItem>(initialData) {
    class HorizontalGeneralTagViewHolder(
        view: View,
        val dynamicTheme: DynamicTheme?,
        val requestManager: RequestManager,
    ) : BaseViewHolder<KVideoItem>(view) {
        /**
         * Each holder keeps its own placeholder and error drawables and reuses them across binds.
         */
        private val placeholderDrawable = ColorDrawable(Color.LTGRAY)
        private val errorDrawable = ColorDrawable(Color.DKGRAY)

        override fun bind(t: KVideoItem) {
            setValues(t, itemView)
            setTheme(dynamicTheme)
        }

        /**
         * Returns the Glide target from into() so a caller can keep it, for example to clear the
         * load. bind ignores it.
         */
        fun setValues(videoItem: KVideoItem, itemView: View): ViewTarget<ImageView, Drawable> {
            itemView.item_video_title_tv.text = videoItem.title

            // Loads pic rather than small_poster. The grey placeholder shows until the load
            // finishes, and the darker error drawable shows if it fails.
            return requestManager
                    .load(videoItem.pic)
                    .apply(RequestOptions().placeholder(placeholderDrawable).error(errorDrawable).centerCrop())
                    .into(itemView.item_video_thumb_iv)
        }

        /**
         * With no theme, the title keeps the layout's colour. Otherwise it is black for light
         * themes and white for dark ones.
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
     * The whole row view is passed to onClickAction, so the item has to be found from that view.
     */
    override fun configOnClickListeners(b: View, viewType: Int) {
        b.setOnClickListener {
            Timber.d("configOnClickListeners()")
            onClickAction(b)
        }
    }

    override fun getViewHolder(parent: View, viewType: Int): HorizontalGeneralTagViewHolder {
        return HorizontalGeneralTagViewHolder(parent, dynamicTheme, requestManager)
    }

    /**
     * Every view type maps to the single tag layout.
     */
    override fun getLayout(viewType: Int): Int {
        return R.layout.item_horizontal_general_tag_layout
    }
}
