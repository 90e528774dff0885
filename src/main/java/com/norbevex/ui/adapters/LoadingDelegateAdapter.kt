/*
 * Supplies the loading-indicator row for a delegate-based RecyclerView. It inflates
 * item_loading_view and binds nothing, because the row carries no item data.
 */
package com.norbevex.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norbevex.R
import com.norbevex.commons.inflate

class LoadingDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return LoadingViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {

    }

    class LoadingViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_loading_view))
}
