package com.norbevex.ui.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base class for view holders that are used to
 * bind data items to views
 *
 * @param <T> Type of data item
 */
public abstract class BaseLceViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Only hands the item view to RecyclerView.ViewHolder. Subclasses read their child views and
     * fill them in bind.
     */
    public BaseLceViewHolder(View v) {
        super(v);
    }

    /**
     * Binds data item to views
     *
     * @param dataItem Data item to bind
     */
    public abstract void bind(T dataItem);
}
