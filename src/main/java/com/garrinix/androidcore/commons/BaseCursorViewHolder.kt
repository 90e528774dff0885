package com.garrinix.androidcore.commons

import android.database.Cursor
import android.view.View

abstract class BaseCursorViewHolder(view: View) : BaseViewHolder(view) {

    /**
     * This is a no-op; subclasses bind from a Cursor instead.
     */
    override fun bind(baseItem: BaseItem) {

    }

    /**
     * The cursor may be null.
     */
    abstract fun bind(cursor: Cursor?)
}
