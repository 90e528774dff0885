/*
 * Displays upload rows from a database cursor. getLayout, getViewHolder and configOnClickListeners
 * give the base cursor adapter one row layout, a holder sharing the Glide RequestManager, and
 * click wiring to the listener. bind reads the current row: the UploadTable.ID column serves as a
 * local file path for the thumbnail, the title column fills the title, and the status column
 * selects an UPLOAD_STATUS constant. That status sets the status label and whether the percentage
 * and progress bar appear.
 */
package com.norbevex.ui.adapters

import android.database.Cursor
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.norbevex.R
import com.norbevex.commons.UPLOAD_STATUS
import com.norbevex.db.UploadTable
import com.norbevex.widget.progresslayout.ProgressLayout
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.ui.adapters.BaseLceAdapter
import com.garrinix.androidcore.ui.adapters.BaseLceCursorAdapter

import java.io.File

class UploadingVideoAdapter(private val draftVideoClickedListener: DraftVideoClickedListener,
                                    val mGlide: RequestManager
) : BaseLceCursorAdapter<UploadingVideoAdapter.UploadingViewHolder>() {

    /**
     * The row and its overflow button both report the same rootView and viewType. The overflow
     * lookup is null-safe, so a layout without that button only gets the row click.
     */
    override fun configOnClickListeners(rootView: View, viewType: Int) {
        rootView.setOnClickListener({
            draftVideoClickedListener.onItemClicked(rootView, viewType)
        })
        rootView.findViewById<View>(R.id.item_video_overflowmenu_btn)?.setOnClickListener({
            draftVideoClickedListener.onMoreClicked(rootView, viewType)
        })
    }

    override fun getViewHolder(inflatedView: View, viewType: Int): UploadingViewHolder {
        return UploadingViewHolder(inflatedView, mGlide)
    }

    override fun getLayout(viewType: Int): Int {
        return R.layout.item_uploading_videos_layout
    }

    /**
     * Adds an overflow-button callback to the base row-click interface, so one listener handles
     * both kinds of click.
     */
    interface DraftVideoClickedListener : BaseLceAdapter.OnRowClickedInterface {
        fun onMoreClicked(rootView: View, viewType: Int)
    }

    class UploadingViewHolder(itemView: View, val requestManager: RequestManager) : BaseViewHolder<Cursor>(itemView) {


        override fun bind(cursor: Cursor) {
            val stateInt = cursor?.getInt(cursor.getColumnIndex(UploadTable.UPLOAD_STATUS))
            // The stored integer is used as an ordinal: stored 2 selects the third UPLOAD_STATUS
            // constant. A value outside 0 to values().size - 1 throws
            // ArrayIndexOutOfBoundsException.
            val state = UPLOAD_STATUS.values()[stateInt ?: 0]
            itemView.apply {
                // The ID column holds a file path. Uri.fromFile turns it into a file URI that
                // Glide can load.
                val uri = Uri.fromFile(File(cursor?.getString(cursor.getColumnIndex(UploadTable.ID))))
                // Glide shows gray while the load runs and dark gray if it fails, then cross-fades
                // to the loaded frame.
                requestManager.load(uri).apply(
                        RequestOptions()
                                .centerCrop()
                                .placeholder(ColorDrawable(android.graphics.Color.GRAY))
                                .error(ColorDrawable(android.graphics.Color.DKGRAY))
                )
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into((this.findViewById(R.id.item_video_thumb_iv) as ImageView))
                (this.findViewById(R.id.item_video_title_tv) as TextView).text = cursor?.getString(cursor.getColumnIndex(UploadTable.TITLE))

                (this.findViewById(R.id.item_video_duration_tv) as TextView).text = when (state) {
                    // UPLOADING and UPLOAD_INIT share the same label.
                    UPLOAD_STATUS.UPLOADING,UPLOAD_STATUS.UPLOAD_INIT -> this.context.getString(R.string.uploading)
                    UPLOAD_STATUS.DONE -> context.getString(R.string.upload_done)
                    UPLOAD_STATUS.DRAFT -> context.getString(R.string.draft)
                    UPLOAD_STATUS.COMPRESSING -> context.getString(R.string.compressing)
                    UPLOAD_STATUS.CANCELLED -> context.getString(R.string.cancelled_upload)
                    UPLOAD_STATUS.FAILED -> context.getString(R.string.failed)
                    UPLOAD_STATUS.PENDING -> context.getString(R.string.pending)
                    else -> {
                        // A status with no branch above shows its enum constant name.
                        state.toString()
                    }
                }
                val percent = cursor?.getInt(cursor.getColumnIndex(UploadTable.UPLOAD_PROGRESS))
                // Progress appears only while uploading or compressing: a percent of 42 shows
                // "42%" and sets the bar to 42. In every other state the bar is set to 0 and the
                // label is hidden, so a recycled holder never keeps the previous row's progress.
                if (percent != null && (state == UPLOAD_STATUS.UPLOADING || state == UPLOAD_STATUS.COMPRESSING)) {
                    (this.findViewById(R.id.item_video_percentage_tv) as TextView).visibility = View.VISIBLE
                    (this.findViewById(R.id.item_video_percentage_tv) as TextView).text = "$percent%"
                    (this.findViewById(R.id.item_video_progresslayout) as ProgressLayout).setCurrentProgress(percent)
                } else {
                    (this.findViewById(R.id.item_video_progresslayout) as ProgressLayout).setCurrentProgress(0)
                    (this.findViewById(R.id.item_video_percentage_tv) as TextView).visibility = View.GONE
                }
            }
        }
    }

}
