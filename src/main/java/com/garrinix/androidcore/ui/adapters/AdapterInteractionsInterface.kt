/*
 * Keeps a list-backed adapter's items and its change notifications in step. Each default method
 * edits mItems first, then reports the affected positions through the abstract notify hooks, which
 * an implementing adapter maps to its own notifications. Indices reported match the list only if
 * every change goes through these methods.
 */
package com.garrinix.androidcore.ui.adapters

import timber.log.Timber
import java.util.ArrayList

interface AdapterInteractionsInterface<O> {

    val mItems: ArrayList<O>

    fun add(newItem: O) {
        mItems.add(newItem)

        internalNotifyItemInserted(mItems.size - 1)
    }

    fun addToFront(newData: List<O>) {
        mItems.addAll(0, newData)

        notifyRangeInsert(0, newData.size)
    }

    fun addToPosition(newData: O, position: Int) {
        mItems.add(position, newData)

        internalNotifyItemInserted(position)
    }

    fun addAllToPosition(newData: List<O>, firstIndex: Int) {
        // Replaces the item at firstIndex with newData: the old item is removed and notified
        // first, then newData is inserted from that index. With an empty list, this only removes.
        removePosition(firstIndex)
        newData.forEachIndexed { index, it ->
            mItems.add(firstIndex + index, it)
        }

        notifyRangeInsert(firstIndex, newData.size)
    }

    fun addAll(newData: List<O>) {
        // Size is taken before adding, so it is the index of the first new item. With 3 items and
        // 2 added, this gives notifyRangeInsert(3, 2).
        val lastIndex = mItems.size

        mItems.addAll(newData)

        notifyRangeInsert(lastIndex, newData.size)
    }

    fun addAllSilent(newData: List<O>) {
        mItems.addAll(newData)

        internalNotifyDataSetChanged()
    }

    fun update(newItem: O, newPosition: Int) {
        // Positions past the end are ignored without notifying. Negative positions reach the list
        // and throw.
        if (newPosition < mItems.size) {
            mItems[newPosition] = newItem

            internalNotifyItemChanged(newPosition)
        }
    }

    fun update(newItem: O, newPosition: Int, payload: Any? = null) {
        if (newPosition < mItems.size) {
            mItems[newPosition] = newItem

            if (payload != null) {
                internalNotifyItemChangedWithPayload(newPosition, payload)
            } else {
                internalNotifyItemChanged(newPosition)
            }
        }
    }

    fun clear() {
        // The size before clearing is the removed count, so 5 items give notifyRangeRemove(0, 5).
        val lastIndex = mItems.size

        Timber.d("clear(), lastIndex:[%s]", lastIndex)

        mItems.clear()

        notifyRangeRemove(0, lastIndex)
    }

    /**
     * Notify [count] items added, starting from index [lastIndex]
     */
    fun notifyRangeInsert(lastIndex: Int, count: Int)

    fun removePosition(position: Int) {
        mItems.removeAt(position)

        internalNotifyItemRemoved(position)
    }

    fun notifyRangeRemove(lastIndex: Int, count: Int)

    fun internalNotifyItemChanged(position: Int)

    fun internalNotifyItemChangedWithPayload(position: Int, payload: Any)

    fun internalNotifyItemInserted(position: Int)

    fun internalNotifyItemRemoved(position: Int)

    fun internalNotifyDataSetChanged()

}
