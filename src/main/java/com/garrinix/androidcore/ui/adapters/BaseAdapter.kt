package com.garrinix.androidcore.ui.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * Subclasses must supply the notify methods; updateItemViewParams does nothing by default.
 */
abstract class BaseAdapter<VH : RecyclerView.ViewHolder, O>
    : RecyclerView.Adapter<VH>(), AdapterInteractionsInterface<O> {

    /**
     * Update item view params which is applicable
     */
    open fun updateItemViewParams(width: Int, count: Int) {
    }
}
