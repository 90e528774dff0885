package com.norbevex.ui.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Base LceAdapter with all common functionalitiies for
 * advanced RecyclerView.Adapters
 * @param<T>    the type of the data object
 */
@Suppress("MemberVisibilityCanBePrivate")
abstract class BaseLceAdapter<T, V : BaseLceViewHolder<T>>(val mItemClickListener: ItemClickListener?)
    : RecyclerView.Adapter<V>(), View.OnClickListener {

    val mDataItems: ArrayList<T> = ArrayList()

    fun addAll(data: ArrayList<T>) {
        // Captured before adding, so the inserted range starts at the first new item; 5 existing
        // plus 3 new notifies range (5, 3).
        val startPosition = itemCount
        mDataItems.addAll(data)
        notifyItemRangeInserted(startPosition, data.size)
    }

    open fun clear() {
        mDataItems.clear()
        notifyDataSetChanged()
    }

    fun clearAndSetDataItems(data: ArrayList<T>) {
        mDataItems.clear()
        mDataItems.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mDataItems.size
    }

    fun isEmpty(): Boolean {
        return mDataItems.size == 0
    }

    /**
     * forward ClickEvents from viewHolder to fragment | activity
     */
    override fun onClick(v: View) {
        // When no listener is set, clicks are dropped.
        mItemClickListener?.onItemClicked(v)
    }

    /**
     * An interface which fragment and activity must implement
     * if they want to receive click event
     */
    interface ItemClickListener {
        fun onItemClicked(v: View)
    }

    /**
     * Removes an item from the list
     */
    fun remove(position: Int) {
        // Position must be in 0 until itemCount, or removeAt throws before anything is notified.
        mDataItems.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onBindViewHolder(holder: V, position: Int) {
        holder.bind(mDataItems[position])
    }

}
