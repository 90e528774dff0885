/*
 * A dropdown or list adapter for upload tags that shows each tag's name and video count. It reads
 * from its own `data` list rather than ArrayAdapter's internal storage, so getCount and getItem
 * are overridden to use it. Callers change the list through updateData or clearData, which edit
 * `data` in place and refresh the views.
 */
package com.norbevex.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.norbevex.R
import com.norbevex.commons.UploadTag
import com.garrinix.androidcore.commons.inflate

import kotlinx.android.synthetic.main.item_tag_view_layout.view.*

class UploadTagsAdapter(context: Context, val data: ArrayList<UploadTag>) : ArrayAdapter<UploadTag>(context, R.layout.item_tag_view_layout) {

    fun updateData(newData: ArrayList<UploadTag>) {
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }
    fun clearData(){
        data.clear()
        notifyDataSetChanged()
    }

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): UploadTag = data[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as it is; a new one is inflated only when none is offered.
        val view = convertView ?: parent.inflate(R.layout.item_tag_view_layout)
        val item = getItem(position)
        view?.tag_view_row_title_tv?.text = item.tag_name
        // A count of zero or less leaves the field blank, so a recycled row never keeps an old
        // number.
        view?.tag_view_row_count_tv?.text = if (item.video_cnt > 0) "${item.video_cnt}" else ""
        return view
    }
}
