/*
 * Shows TrendingViewType rows by handing row creation and binding to a delegate chosen by each
 * item's viewType. Only a TRENDING_VIDEOS delegate is registered, so every item added must report
 * that type, or the !! lookups throw. Callers either replace the whole list or append a page, and
 * the matching notify calls keep RecyclerView in step.
 */
package com.norbevex.ui.adapters

import android.view.ViewGroup

import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView

import com.norbevex.commons.TrendingVideoItem
import com.bumptech.glide.RequestManager

import timber.log.Timber

class TrendingVideosAdapter(val requestManager: RequestManager,
                            clickListener: TrendingVideosDelegateAdapter.OnTrendingItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var viewTypeDelegates: SparseArrayCompat<ViewTypeDelegateAdapter> = SparseArrayCompat()
    val items = ArrayList<TrendingViewType>()

    init {
        viewTypeDelegates.put(AdapterConstants.TRENDING_VIDEOS, TrendingVideosDelegateAdapter(clickListener, requestManager))
    }

    /**
     * Items of type TRENDING_VIDEOS are assumed to be TrendingVideoItem; any other class there
     * throws ClassCastException.
     */
    fun getVideos(): List<TrendingVideoItem> {
        return items
                .filter { it.viewType == AdapterConstants.TRENDING_VIDEOS }
                .map { it as TrendingVideoItem }
    }

    /**
     * This gives 0 both for an empty list and for a single item. It is used only in the log line.
     */
    private fun lastIndex() = if (items.lastIndex == -1) 0 else items.lastIndex

    /**
     * newItems must not be null: the !! below throws only after the old items have already been
     * cleared.
     */
    fun clearAndAddFollowerVideos(newItems: ArrayList<TrendingVideoItem>?) {

        Timber.d("clearAndAddFollowerVideos, lastIndex:[%d], oldSize:[%d], newSize:[%d]", lastIndex(), itemCount, newItems?.size)
        items.clear()
        // Notifying the clear first makes RecyclerView drop all rows. The range insert then adds
        // every new item starting at 0.
        this.notifyDataSetChanged()
        items.addAll(newItems!!)
        notifyItemRangeInserted(0, items.size)
    }

    fun addFollowerVideos(newItems: ArrayList<TrendingVideoItem>?) {
        // This is always items.size. With 5 rows and 3 new ones, the insert is reported at
        // position 5 with a count of 3.
        val initPos = if (items.size > 0) items.size else 0
        Timber.d("addFollowerVideos, initPosition:[%d], newListSize:[%d], oldSize:[%d]", initPos, newItems?.size, items.size)
        items.addAll(newItems!!)
        notifyItemRangeInserted(initPos, newItems.size)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * The item is passed to the delegate whole; casting it to the right type is left to the
     * delegate.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (viewTypeDelegates[getItemViewType(position)])!!.onBindViewHolder(holder, items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return (viewTypeDelegates[viewType])!!.onCreateViewHolder(parent)
    }
}
