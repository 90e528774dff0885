/*
 * Displays KVideoItem entries as horizontal thumbnail tiles through BaseLceAdapter, showing a
 * centre-cropped small_poster image and the title. There is no theme and no duration.
 * getViewHolder creates holders that share the adapter's RequestManager, and
 * configOnClickListeners forwards each row click to onClickAction.
 */
package com.norbevex.ui.adapters

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.norbevex.R
import com.norbevex.commons.KVideoItem
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.ui.adapters.BaseLceAdapter
import kotlinx.android.synthetic.main.item_horizontal_thumb_general_video_layout.view.*
import timber.log.Timber

@Suppress("CyclicClassDependency", "LeakingThis")
@SuppressLint("CheckResult")
class HorizontalThumbsGeneralVideoAdapter(
    initialData: List<KVideoItem>? = null,
    val onClickAction: (View) -> Unit,
    val requestManager: RequestManager,
) : BaseLceAdapter<HorizontalThumbsGeneralVideoAdapter.ViewHolder, KVideoItem>(initialData) {
    /**
     * The holder keeps one grey placeholder and one darker error drawable and reuses them for
     * every load.
     */
    class ViewHolder(view: View, val requestManager: RequestManager) : BaseViewHolder<KVideoItem>(view) {
        private val placeholderDrawable = ColorDrawable(Color.LTGRAY)
        private val errorDrawable = ColorDrawable(Color.DKGRAY)

        /**
         * Crops the poster to fill the view. The placeholder shows while loading, the error
         * drawable on failure, and the title is set afterwards.
         */
        override fun bind(t: KVideoItem) {
            requestManager
                    .load(t.small_poster)
                    .apply(RequestOptions().centerCrop().placeholder(placeholderDrawable).error(errorDrawable))
                    .into(itemView.item_video_thumb_iv)
            itemView.item_video_title_tv.text = t.title
        }
    }

    /**
     * The callback gets the clicked row view, not an item or a position.
     */
    override fun configOnClickListeners(b: View, viewType: Int) {
        b.setOnClickListener {
            Timber.d("configOnClickListeners()")
            onClickAction(b)
        }
    }

    override fun getViewHolder(parent: View, viewType: Int): ViewHolder {
        return ViewHolder(parent, requestManager)
    }

    /**
     * The layout does not depend on viewType.
     */
    override fun getLayout(viewType: Int): Int {
        return R.layout.item_horizontal_thumb_general_video_layout
    }
}
