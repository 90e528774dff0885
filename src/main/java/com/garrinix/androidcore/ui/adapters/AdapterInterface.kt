/*
 * Keeps a backing item list in step with its owner's change notifications: each default mutator
 * edits items first, then reports the affected positions through the notify callbacks the
 * implementer supplies. The implementer also provides the list itself and the cap used by
 * addWithLimit.
 */
package com.garrinix.androidcore.ui.adapters

import com.garrinix.androidcore.commons.BaseItem

import timber.log.Timber

interface AdapterInterface<O : BaseItem> {
    val items: ArrayList<O>

    fun notifyRangeInserted(itemRangeStart: Int, itemRangeSize: Int)
    fun notifyInserted(position: Int)

    fun notifyRangeRemoved(itemRangeStart: Int, itemRangeSize: Int)
    fun notifyRemoved(position: Int)

    fun refreshAll()

    fun add(item: O) {
        // The size read before adding is the index the new item lands at.
        val itemRangeStart = items.size
        items.add(item)
        notifyRangeInserted(itemRangeStart, 1)
    }

    fun insert(newData: O, position: Int) {
        items.add(position, newData)
        notifyInserted(position)
    }

    fun addAll(newData: List<O>) {
        val itemRangeStart = items.size
        items.addAll(newData)
        notifyRangeInserted(itemRangeStart, newData.size)
    }

    fun appendAllAndRefresh(newData: List<O>) {
        items.addAll(newData)
        refreshAll()
    }

    val maxItemsSize: Int

    /**
     * When full, removes index 0 and reports it before appending; e.g. cap 3 holding 3 items:
     * remove index 0, size drops to 2, new item goes in at index 2.
     */
    fun addWithLimit(newData: O) {
        Timber.d("addConsideringSizeConstraint(), itemsSize:[%s], MAX_ITEMS_SIZE:[%s]",
                items.size, maxItemsSize)
        if (items.size >= maxItemsSize) {
            // limit reached: drop the oldest item before adding
            items.removeAt(0)
            notifyRemoved(0)
            add(newData)
        } else {
            add(newData)
        }
    }

    fun addAllFirst(list: List<O>) {
        val itemRangeStart = 0
        items.addAll(itemRangeStart, list)
        notifyRangeInserted(itemRangeStart, list.size)
    }

    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyRemoved(position)
    }


    fun clearItems() {
        val itemRangeStart = 0
        // Size is read before clear, since afterwards it is 0 and the reported removed range would
        // be empty.
        val itemRangeSize = items.size
        items.clear()
        notifyRangeRemoved(itemRangeStart, itemRangeSize)
    }
}
