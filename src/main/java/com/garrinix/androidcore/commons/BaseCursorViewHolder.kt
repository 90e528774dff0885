/*
 * Base view holder whose bind takes a possibly null Cursor; subclasses must implement it.
 */
package com.garrinix.androidcore.commons

import android.database.Cursor
import android.view.View

abstract class BaseCursorViewHolder(view: View) : BaseViewHolder<Cursor?>(view) {

    abstract override fun bind(cursor: Cursor?)
}
