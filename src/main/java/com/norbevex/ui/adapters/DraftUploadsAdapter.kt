/*
 * Lists draft uploads from a database Cursor through the BaseLceCursorAdapter base, using one
 * layout for every row. Each row's thumbnail is loaded from a local file whose path is read from
 * the ID column, with the title and file size shown beneath it. Taps on the row and on its
 * overflow button go to the DraftVideoClickedListener, together with the row's root View and the
 * viewType value the base passes in.
 */
package com.norbevex.ui.adapters

import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.norbevex.R
import com.norbevex.db.UploadTable
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.ui.adapters.BaseLceCursorAdapter

import java.io.File

class DraftUploadsAdapter(private val videoClickedListener: DraftVideoClickedListener, val requestManager: RequestManager)
    : BaseLceCursorAdapter<DraftUploadsAdapter.DraftViewHolder>() {

    override fun configOnClickListeners(rootView: View, viewType: Int) {
        rootView.setOnClickListener({
            videoClickedListener.onItemClicked(rootView, viewType)
        })

        // The ?. operator skips the overflow listener when the inflated layout has no such button.
        rootView.findViewById<View>(R.id.item_video_overflowmenu_btn)?.setOnClickListener({
            videoClickedListener.onMoreClicked(rootView, viewType)
        })
    }

    override fun getViewHolder(inflatedView: View, viewType: Int): DraftViewHolder {
        return DraftViewHolder(inflatedView, requestManager)
    }

    override fun getLayout(viewType: Int): Int {
        return R.layout.item_draft_uploading_layout
    }

    interface DraftVideoClickedListener : com.garrinix.androidcore.ui.adapters.BaseLceAdapter.OnRowClickedInterface {
        fun onMoreClicked(rootView: View, pos: Int)
    }

    class DraftViewHolder(view: View, val requestManager: RequestManager) : BaseViewHolder<Cursor>(view) {

        val placeHolder = ColorDrawable(Color.GRAY)
        val errorHolder = ColorDrawable(Color.DKGRAY)

        override fun bind(cursor: Cursor) {
            // The ID column is treated as a file path: its string becomes a File and then a file
            // Uri for Glide. The image is fitted to the center, with gray and dark gray
            // placeholder and error drawables.
            requestManager
                    .load(Uri.fromFile(File(cursor.getString(cursor.getColumnIndex(UploadTable.ID)))))
                    .apply(RequestOptions().fitCenter().placeholder(placeHolder).error(errorHolder))
                    .transition(DrawableTransitionOptions().crossFade())
                    .into(itemView.findViewById<ImageView>(R.id.item_video_thumb_iv))
            // A null TITLE value falls back to the no_title string resource.
            itemView.findViewById<TextView>(R.id.item_video_title_tv).text =
                    cursor.getString(cursor.getColumnIndex(UploadTable.TITLE))
                    ?: itemView.resources.getString(R.string.no_title)
            itemView.findViewById<TextView>(R.id.item_video_desc_tv).text = cursor.getString(cursor.getColumnIndex(UploadTable.FILE_SIZE))
        }

    }
}
