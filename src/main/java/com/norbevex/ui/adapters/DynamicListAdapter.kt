/*
 * Renders a list of DynamicSection items in which each section's theme picks the row kind: a grid,
 * a slider of videos or a slider of tags. getItemViewType maps the theme type to a view type,
 * getLayout maps that view type to a layout resource, and getViewHolder builds the matching
 * holder. getViewHolder also wires in the supplied callbacks for tag, more and video clicks.
 */
package com.norbevex.ui.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.norbevex.R
import com.norbevex.commons.DynamicSection
import com.norbevex.commons.DynamicTheme
import com.norbevex.commons.KVideoItem
import com.norbevex.ui.viewholders.DynamicGridViewHolder
import com.norbevex.ui.viewholders.DynamicSliderTagViewHolder
import com.norbevex.ui.viewholders.DynamicSliderVideoViewHolder
import com.norbevex.ui.viewholders.TitledGridViewHolder
import com.bumptech.glide.RequestManager
import com.garrinix.androidcore.commons.BaseViewHolder

class DynamicListAdapter(val requestManager: RequestManager, val colWidth: Int, val colCount: Int,
                         val onTagClicked: (screen: String?, code: String?, title: String?, type: String?, holder: RecyclerView.ViewHolder, t: DynamicTheme?) -> Unit,
                         val onMoreClicked: (screen: String?) -> Unit,
                         val onVideoClicked: (videoItem: KVideoItem) -> Unit

) : com.garrinix.androidcore.ui.adapters.BaseLceAdapter<BaseViewHolder<in DynamicSection>, DynamicSection>() {


    companion object {
        val GRID_WITH_TITLE_VIEWTYPE = 1
        val GRID_WITH_TITLE_AND_MAIN_VIEWTYPE = 2
        val GRID_WITH_TITLE_HORIZONTAL_VIEWTYPE = 3
        val GRID_WITH_TITLE_HORIZONTAL_THUMBS_VIEWTYPE = 4
        val VIEWTYPE_GRID = 10
        val VIEWTYPE_SLIDER_TAG = 11
        val VIEWTYPE_SLIDER_VIDEO = 12
    }

    /**
     * A null info or theme, or an unrecognised theme type, yields -1.
     */
    override fun getItemViewType(position: Int): Int {
        val info = mItems[position].info
        val theme = info?.theme?.type
        return when (theme) {
            DynamicTheme.THEME_TYPE_GRID -> VIEWTYPE_GRID
            // For slider themes, isTag on the section info decides between the tag slider and the
            // video slider.
            DynamicTheme.THEME_TYPE_SLIDER -> if (info!!.isTag()) VIEWTYPE_SLIDER_TAG else VIEWTYPE_SLIDER_VIDEO
            else -> -1
        }
    }

    /**
     * Any other view type, including -1, gives -1 as the layout.
     */
    override fun getLayout(viewType: Int): Int {
        return when (viewType) {
            VIEWTYPE_GRID -> R.layout.item_dynamic_grid_layout
            VIEWTYPE_SLIDER_VIDEO -> R.layout.item_dynamic_slider_layout
            VIEWTYPE_SLIDER_TAG -> R.layout.item_dynamic_slider_tag_layout
            else -> -1
        }
    }

    /**
     * Video holders receive a lambda that ignores null items and otherwise calls onVideoClicked.
     * Only the tag slider receives onTagClicked, and only the grid and the video slider receive
     * onMoreClicked. Unknown view types fall through to TitledGridViewHolder.
     */
    override fun getViewHolder(parent: View, viewType: Int): BaseViewHolder<DynamicSection> {
        return when (viewType) {
            VIEWTYPE_GRID -> DynamicGridViewHolder(requestManager, parent, colCount,
                    onMoreClicked, { it?.apply { onVideoClicked(it) } })
            VIEWTYPE_SLIDER_VIDEO -> DynamicSliderVideoViewHolder(requestManager, parent, colCount, onMoreClicked
            ) { it?.apply { onVideoClicked(it) } }
            VIEWTYPE_SLIDER_TAG -> DynamicSliderTagViewHolder(requestManager, parent, colCount, onTagClicked)
            else -> TitledGridViewHolder(requestManager, parent, colCount,
                    { it?.apply { onVideoClicked(it) } })
        }
    }

    /**
     * Left empty because click handling reaches each holder through the callbacks passed in
     * getViewHolder.
     */
    override fun configOnClickListeners(rootView: View, viewType: Int) {
    }

}
