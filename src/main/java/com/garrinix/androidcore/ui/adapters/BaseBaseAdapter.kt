/*
 * Joins a RecyclerView adapter with AdapterInterface so list edits and notifications live on one
 * object.
 */
package com.garrinix.androidcore.ui.adapters

import androidx.recyclerview.widget.RecyclerView

import com.garrinix.androidcore.commons.BaseItem

abstract class BaseBaseAdapter<VH : RecyclerView.ViewHolder, O : BaseItem>
    : RecyclerView.Adapter<VH>(), AdapterInterface<O> {

    open fun onItemRangeChanged(positionStart: Int, itemCount: Int) {

    }
}
