/*
 * Creates and binds view holders for one view type, receiving each item as a ViewType.
 */
package com.norbevex.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

interface ViewTypeDelegateAdapter {
	fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

	fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType)

}
