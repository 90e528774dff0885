package com.garrinix.androidcore.ui.adapters

import android.database.Cursor
import android.view.View
import android.view.ViewGroup
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.commons.inflate
import com.norbevex.ui.adapters.CursorRecyclerViewAdapter

/**
 * Abstract [CursorRecyclerViewAdapter] class to help implement simpler cursor-based [RecyclerView] adapter.
 * This cursor-based [RecyclerView.Adapter] differs from [CursorRecyclerViewAdapter],
 * since user no longer needs call [CursorRecyclerViewAdapter.getCursor]
 * or [CursorRecyclerViewAdapter.getItemViewType]
 * to get the [Cursor] or [RecyclerView.ViewHolder.getItemViewType] in [CursorRecyclerViewAdapter.onBindViewHolder].
 *
 * @param initialCursor The nullable [Cursor] to which the adapter listens.
 */
abstract class BaseLceCursorAdapter<VH : BaseViewHolder<in Cursor>>(initialCursor: Cursor? = null)
    : CursorRecyclerViewAdapter<VH>(initialCursor) {

    /**
     * The `in Cursor` bound lets holders typed to Cursor or a supertype receive the cursor
     * directly.
     */
    override fun onBindViewHolder(holder: VH, cursor: Cursor, position: Int) {
        holder.bind(cursor)
    }

    /**
     * Click listeners are attached once per created holder, not on each bind, so recycled views
     * keep them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val viewHolder = parent.inflate(layoutRes = getLayout(viewType))
            .let { getViewHolder(inflatedView = it, viewType = viewType) }
        // Because listeners outlive a single bind, they should read the holder's current position
        // when clicked rather than a row captured here.
        viewHolder.itemView?.let { configOnClickListeners(rootView = it, viewType = viewType) }
        return viewHolder
    }

    /**
     *  viewType can be used in layout
     */
    abstract fun getLayout(viewType: Int): Int

    /**
     * @param inflatedView inflated from parent.inflate, highly recommended to use view binding approach
     */
    abstract fun getViewHolder(inflatedView: View, viewType: Int = 0): VH

    /**
     * All recyclerView's onClickLister should be configured here
     *
     * viewType can be used to configure condition switch
     */
    abstract fun configOnClickListeners(rootView: View, viewType: Int)
}
