/*
 * Adapts a list to RecyclerView rows. onCreateViewHolder inflates the layout a subclass picks per
 * view type, wraps it in the subclass's holder and wires the click callbacks. onBindViewHolder
 * hands each holder its item, and the overridden notify methods forward to RecyclerView's own
 * notify calls.
 */
package com.garrinix.androidcore.ui.adapters

import android.view.View
import android.view.ViewGroup
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.commons.inflate
import java.util.ArrayList

/**
 * A list adapter over mItems. Holders are built from [getLayout] and [getViewHolder]; a row click
 * calls the click callbacks given to the constructor, with the row view and its view type.
 */
abstract class BaseLceAdapter<VH : BaseViewHolder<in O>, O>(
        initialData: List<O>? = null,
        private val onClickListener: ((View, Int) -> Unit)? = null,
        mOnRowClickedInterface: ((View, Int) -> Unit)? = null
) : BaseAdapter<VH, O>() {

    private val rowClickCallback = mOnRowClickedInterface

    /**
     * A copy of initialData, so later changes to the caller's list don't reach the adapter; null
     * starts it empty.
     */
    override val mItems: ArrayList<O> = ArrayList(initialData ?: emptyList())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val viewHolder = getViewHolder(parent.inflate(getLayout(viewType)), viewType)
        // Wired once per holder at creation, so the callbacks receive the view type, never the
        // adapter position.
        configOnClickListeners(viewHolder.itemView, viewType)
        return viewHolder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(mItems[position])
    }

    override fun getItemCount(): Int = mItems.size

    abstract fun getLayout(viewType: Int): Int

    abstract fun getViewHolder(view: View, viewType: Int): VH

    open fun configOnClickListeners(rootView: View, viewType: Int) {
        // With neither callback, no listener is set, so this code does not make the row clickable.
        if (onClickListener == null && rowClickCallback == null) {
            return
        }
        rootView.setOnClickListener {
            onClickListener?.invoke(it, viewType)
            rowClickCallback?.invoke(it, viewType)
        }
    }

    /**
     * The lastIndex argument is passed as the start position of the inserted range.
     */
    override fun notifyRangeInsert(lastIndex: Int, count: Int) = notifyItemRangeInserted(lastIndex, count)

    override fun notifyRangeRemove(lastIndex: Int, count: Int) = notifyItemRangeRemoved(lastIndex, count)

    override fun internalNotifyItemChanged(position: Int) = notifyItemChanged(position)

    override fun internalNotifyItemChangedWithPayload(position: Int, payload: Any) = notifyItemChanged(position, payload)

    override fun internalNotifyItemInserted(position: Int) = notifyItemInserted(position)

    override fun internalNotifyItemRemoved(position: Int) = notifyItemRemoved(position)

    override fun internalNotifyDataSetChanged() = notifyDataSetChanged()

    interface OnRowClickedInterface {
        fun onItemClicked(view: View, viewType: Int)
    }
}
