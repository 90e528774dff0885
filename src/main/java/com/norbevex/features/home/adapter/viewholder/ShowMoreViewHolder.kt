/*
 * Makes the whole item a "show more" trigger: on click it stamps the holder's current adapter
 * position into the row's showMore and passes that object to onShowMore.
 */
package com.norbevex.features.home.adapter.viewholder

import android.view.View
import com.norbevex.features.home.model.RowViewModel
import com.garrinix.androidcore.commons.BaseViewHolder

class ShowMoreViewHolder(itemView: View, private val onShowMore: (show: RowViewModel.ShowMore) -> Unit) : BaseViewHolder<RowViewModel>(itemView) {

    override fun bind(currentItem: RowViewModel) {
        itemView.setOnClickListener {
            // adapterPosition is read at click time, so it reflects moves since binding. It can be
            // RecyclerView.NO_POSITION (-1) while the item is being removed.
            currentItem.showMore?.index = adapterPosition
            // showMore must be non-null when clicked, or !! throws.
            onShowMore(currentItem.showMore!!)
        }
    }
}
