/*
 * Lists the user's videos in three row kinds: dividers, uploads in progress and uploaded videos.
 * getItemViewType classifies each item by its concrete class, getLayout and getViewHolder map that
 * view type to a layout and a holder, and each holder casts the item back to the class it expects.
 * Row taps and overflow taps go to one MyVideoClickedListener together with the view type, so the
 * listener can tell the row kinds apart.
 */
package com.norbevex.ui.adapters

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.norbevex.R
import com.norbevex.commons.MyVideoDivider
import com.norbevex.commons.MyVideoItem
import com.norbevex.commons.MyVideosUploadedItem
import com.norbevex.commons.UploadingItemInfo
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.ui.adapters.BaseLceAdapter

import java.io.File

class MyVideosListAdapter(val mOnRowClickedInterface: MyVideoClickedListener, val requestManager: RequestManager) :
        BaseLceAdapter<BaseViewHolder<MyVideoItem>, MyVideoItem>() {

    override fun addAll(newData: List<MyVideoItem>) {
        super.addAll(newData)
    }

    /**
     * Every row is clickable. Only layouts that contain the overflow button get the second
     * listener, because the ?. skips rows without it. onMoreClicked receives the row root, not the
     * button.
     */
    override fun configOnClickListeners(rootView: View, viewType: Int) {
        rootView.setOnClickListener {
            mOnRowClickedInterface.onItemClicked(it, viewType)
        }
        rootView.findViewById<View>(R.id.item_video_overflowmenu_btn)?.setOnClickListener {
            mOnRowClickedInterface.onMoreClicked(rootView, viewType)
        }
    }

    /**
     * Anything that is neither a divider nor an uploaded video is treated as an upload in
     * progress. Its holder then casts it to UploadingItemInfo.
     */
    override fun getItemViewType(position: Int): Int {
        val item = mItems.get(position)
        return if (item is MyVideoDivider) DIVIDER_VIEW_TYPE
        else if (item is MyVideosUploadedItem) VIDEO_VIEW_TYPE
        else PROGRESS_VIEW_TYPE
    }

    override fun getLayout(viewType: Int): Int = when (viewType) {
        PROGRESS_VIEW_TYPE -> R.layout.item_uploading_videos_layout
        DIVIDER_VIEW_TYPE -> R.layout.item_myvideos_divider
        VIDEO_VIEW_TYPE -> R.layout.item_my_videos_layout
        else -> -1
    }

    override fun getViewHolder(parent: View, viewType: Int): BaseViewHolder<MyVideoItem> = when (viewType) {
        PROGRESS_VIEW_TYPE -> MyVideosUploadingViewHolder(parent, requestManager)
        DIVIDER_VIEW_TYPE -> DividerViewHolder(parent)
        else -> MyVideosViewHolder(parent, requestManager)
    }

    class DividerViewHolder(view: View) : BaseViewHolder<MyVideoItem>(view) {
        override fun bind(baseItem: MyVideoItem) {

        }

    }

    class MyVideosUploadingViewHolder(view: View, val requestManager: RequestManager) : BaseViewHolder<MyVideoItem>(view) {
        override fun bind(baseItem: MyVideoItem) {
            // The cast smart-casts baseItem for the rest of bind. Any other MyVideoItem type
            // throws ClassCastException here.
            baseItem as UploadingItemInfo
            itemView.apply {
                // The thumbnail is read from the local file being uploaded. It shows gray while
                // loading and dark gray if the load fails, and cross-fades in when ready.
                requestManager.load(Uri.fromFile(File(baseItem.fileAddress)))
                        .apply(
                                RequestOptions()
                                        .fitCenter()
                                        .placeholder(ColorDrawable(Color.GRAY))
                                        .error(ColorDrawable(Color.DKGRAY))
                        ).transition(
                                DrawableTransitionOptions().crossFade()
                        ).into(findViewById<ImageView>(R.id.item_video_thumb_iv))


                this.findViewById<TextView>(R.id.item_video_title_tv).text = baseItem.title
                // The duration slot shows the upload status. The description slot falls back to
                // the MIME type when desc is null.
                this.findViewById<TextView>(R.id.item_video_duration_tv).text = baseItem.uploadStatus.toString()
                if (baseItem.desc != null)
                    this.findViewById<TextView>(R.id.item_video_desc_tv).text = baseItem.desc
                else this.findViewById<TextView>(R.id.item_video_desc_tv).text = baseItem.mimeType


            }
        }

    }

    class MyVideosViewHolder(view: View, val requestManager: RequestManager) : BaseViewHolder<MyVideoItem>(view) {
        /**
         * Created once per holder and reused on every bind of this recycled view.
         */
        private val placeholderDrawable = ColorDrawable(Color.LTGRAY)
        private val errorDrawable = ColorDrawable(Color.DKGRAY)
        override fun bind(videoItem: MyVideoItem) {
            videoItem as MyVideosUploadedItem
            itemView.apply {
                requestManager
                        .load(videoItem.small_poster!!)
                        .apply(
                                RequestOptions()
                                        .centerCrop()
                                        .error(errorDrawable)
                                        .placeholder(placeholderDrawable)
                        ).into(findViewById<ImageView>(R.id.item_video_thumb_iv))

                this.findViewById<TextView>(R.id.item_video_title_tv).text = videoItem.title
                this.findViewById<TextView>(R.id.item_video_duration_tv).text = videoItem.getParsedDuration()

                // visit_cnt is compared as a string. For "0" only sdate is shown; for "15" the
                // text is video_visit_ filled with getVisit_cntFormatted(), then " - ", then
                // sdate.
                if (videoItem.visit_cnt == "0")
                    this.findViewById<TextView>(R.id.item_video_desc_tv).text = videoItem.sdate
                else
                    this.findViewById<TextView>(R.id.item_video_desc_tv).text =
                            itemView.resources.getString(R.string.video_visit_, videoItem.getVisit_cntFormatted()) + " - " + videoItem.sdate

            }
        }
    }

    /**
     * Adds onMoreClicked for the overflow button to the base row callback.
     */
    interface MyVideoClickedListener : BaseLceAdapter.OnRowClickedInterface {
        fun onMoreClicked(rootView: View, viewType: Int)
    }


    companion object {
        /**
         * These are plain vals, and they only need to be distinct within this adapter.
         */
        val PROGRESS_VIEW_TYPE = 11
        val VIDEO_VIEW_TYPE = 12
        val DIVIDER_VIEW_TYPE = 13
    }
}
