/*
 * Tells DiffUtil that two Sliding entries are the same item when their slidingId values match, and
 * that they are unchanged only when the whole objects are equal under ==.
 */
package com.norbevex.features.home.adapter

import androidx.recyclerview.widget.DiffUtil

import com.norbevex.features.home.model.Sliding

class SlidingDiffCallback : DiffUtil.ItemCallback<Sliding>() {

    override fun areItemsTheSame(oldItem: Sliding, newItem: Sliding): Boolean {
        return oldItem.slidingId == newItem.slidingId
    }

    override fun areContentsTheSame(oldItem: Sliding, newItem: Sliding): Boolean {
        return oldItem == newItem
    }
}
