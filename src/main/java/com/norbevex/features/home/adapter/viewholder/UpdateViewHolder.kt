/*
 * Shows an update message and sends the row's updateEvent to onUpdateClick from two places: the
 * update button and the row's root layout.
 */
package com.norbevex.features.home.adapter.viewholder

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.norbevex.R
import com.norbevex.features.home.model.RowViewModel
import com.norbevex.widget.UntouchableRelativeLayout
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.model.UpdateEvent

class UpdateViewHolder(itemView: View, private val onUpdateClick: (UpdateEvent) -> Unit) : BaseViewHolder<RowViewModel>(itemView) {
    override fun bind(currentItem: RowViewModel) {

        itemView.findViewById<TextView>(R.id.update_row_bottom_msg_tv).apply {
            text = currentItem.updateEvent?.msg
        }

        itemView.findViewById<Button>(R.id.update_btn).setOnClickListener {
            // updateEvent is read when clicked, not when bound, and must be non-null then, or !!
            // throws.
            onUpdateClick(currentItem.updateEvent!!)
        }

        itemView.findViewById<UntouchableRelativeLayout>(R.id.update_row_root).setOnClickListener {
            onUpdateClick(currentItem.updateEvent!!)
        }
    }
}
