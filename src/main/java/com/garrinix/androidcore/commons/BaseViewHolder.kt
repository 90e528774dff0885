/*
 * Base RecyclerView holder; each subclass binds one item of type O into itemView.
 */
package com.garrinix.androidcore.commons

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<O>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(currentItem: O)
}
