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
import com.garrinix.androidcore.commons.BaseCursorViewHolder
import com.garrinix.androidcore.ui.adapters.BaseLceAdapter
import com.garrinix.androidcore.ui.adapters.BaseLceCursorAdapter

import java.io.File

class UploadingVideoAdapter(val clickListener: DraftVideoClickedListener,
                                    val requestManager: RequestManager
) : BaseLceCursorAdapter() {
    override fun onCreateViewHolder(view: View, viewType: Int): BaseCursorViewHolder? {
       return  createViewHolder(view,viewType)
    }


    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.item_uploading_videos_layout
    }

    /**
     * viewType is ignored, so every row gets the same holder, matching the single layout from
     * getItemLayoutId.
     */
    fun createViewHolder(inflatedView: View, viewType: Int): UploadingViewHolder? {
        return UploadingViewHolder(inflatedView,requestManager)
    }

    /**
     * The position is captured when the listeners are attached, so both callbacks report the
     * position from that binding.
     */
    override fun attachClickListeners(rootView: View, adapterPostion: Int) {
        rootView.setOnClickListener({
            clickListener.onRowClicked(rootView, adapterPostion)
        })
        rootView?.findViewById(R.id.item_video_overflowmenu_btn)?.setOnClickListener({
            clickListener.onOverflowMenuClicked(rootView, adapterPostion)
        })
    }

    interface DraftVideoClickedListener : BaseLceAdapter.OnRowClickedInterface {
        fun onOverflowMenuClicked(view: View, position: Int)
    }

    class UploadingViewHolder(itemView: View, val requestManager: RequestManager) : BaseCursorViewHolder(itemView) {


        override fun bind(cursor: Cursor?) {
            val stateInt = cursor?.getInt(cursor.getColumnIndex(UploadTable.status))
            // A null cursor or status reads as ordinal 0. The stored status must be a valid
            // UPLOAD_STATUS ordinal, or the array index throws.
            val state = UPLOAD_STATUS.values()[stateInt ?: 0]
            itemView.apply {
                val uri = Uri.fromFile(File(cursor?.getString(cursor.getColumnIndex(UploadTable.path))))
                // Loads the thumbnail from the local file in the path column. It shows gray while
                // loading and dark gray if the load fails, then cross-fades in.
                requestManager.load(uri).apply(
                        RequestOptions()
                                .centerCrop()
                                .placeholder(ColorDrawable(android.graphics.Color.GRAY))
                                .error(ColorDrawable(android.graphics.Color.DKGRAY))
                )
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into((this.findViewById(R.id.item_video_thumb_iv) as ImageView))
                (this.findViewById(R.id.item_video_title_tv) as TextView).text = cursor?.getString(cursor.getColumnIndex(UploadTable.title))

                (this.findViewById(R.id.item_video_duration_tv) as TextView).text = when (state) {
                    // UPLOAD_INIT shares the uploading label. Any status not listed falls through
                    // to else and shows its enum name.
                    UPLOAD_STATUS.UPLOADING,UPLOAD_STATUS.UPLOAD_INIT -> this.context.getString(R.string.uploading)
                    UPLOAD_STATUS.DONE -> context.getString(R.string.upload_done)
                    UPLOAD_STATUS.DRAFT -> context.getString(R.string.draft)
                    UPLOAD_STATUS.COMPRESSING -> context.getString(R.string.compressing)
                    UPLOAD_STATUS.CANCELLED -> context.getString(R.string.cancelled_upload)
                    UPLOAD_STATUS.FAILED -> context.getString(R.string.failed)
                    UPLOAD_STATUS.PENDING -> context.getString(R.string.pending)
                    else -> {
                        state.toString()
                    }
                }
                val percent = cursor?.getInt(cursor.getColumnIndex(UploadTable.progress))
                // Progress shows only while uploading or compressing; for example, 42 displays
                // "42%". Every other state resets the bar to 0 and hides the label, so a reused
                // row keeps no old progress.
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
