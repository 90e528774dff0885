/*
 * Divider rows use this holder. bind does nothing, so the inflated layout alone draws the row.
 */
package com.norbevex.features.home.adapter.viewholder

import android.view.View
import com.norbevex.features.home.model.RowViewModel
import com.garrinix.androidcore.commons.BaseViewHolder

class DividerViewHolder(
  itemView: View
) : BaseViewHolder<RowViewModel>(itemView) {
  override fun bind(currentItem: RowViewModel) {}
}
