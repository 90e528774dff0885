/*
 * Shows a home screen as one vertical list of mixed rows: an ad pager, a horizontal vitrin strip,
 * an update banner, a live row, a header and bundled video cards. Rows sit in mDataItems.
 * getItemViewType reads each row's itemType, onCreateViewHolder maps that type to a holder class,
 * and onBindViewHolder hands the row to that holder's bind. Every click is forwarded to the
 * HomeItemsTouchListener given to the constructor. A HomeUpdateRow at index 0 is kept when the
 * list is cleared or refreshed. Ad holders start their automatic page swiping when attached to the
 * window and stop it when detached.
 */
package com.norbevex.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.norbevex.R
import com.norbevex.commons.LiveRow
import com.norbevex.commons.inflate
import com.norbevex.model.VideoItem
import com.norbevex.models.entities.BaseDetailRow
import com.norbevex.models.entities.BundledVideoListItem
import com.norbevex.models.entities.HomeAdsRow
import com.norbevex.models.entities.HomeUpdateRow
import com.norbevex.models.entities.HomeVideosRow
import com.norbevex.models.entities.HomeVitrinRow
import com.norbevex.utils.UpdateHandler
import com.norbevex.widget.UntouchableRelativeLayout
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.garrinix.androidcore.commons.addOnPageChangeListener
import kotlinx.android.synthetic.main.item_home_ad_layout.view.ads_container_layout_item_vp

/**
 * spanCount is handed to every HomeVideosViewHolder and decides how many of its three slots are
 * used. requestManager is the Glide manager that loads every poster in this list.
 */
class HomeAdapter(
        private val itemTouchListener: HomeItemsTouchListener,
        val spanCount: Int,
        val requestManager: RequestManager
) : BaseLceAdapter<BaseDetailRow, BaseLceViewHolder<BaseDetailRow>>(null) {
    // A leading update row survives clearing
    override fun clear() {
        // The size check keeps index 0 from being read on an empty list. subList(1, size).clear()
        // removes that range from the backing list in place, so [Update, Ad, Vitrin] becomes
        // [Update].
        if (mDataItems.size > 0 && mDataItems[0] is HomeUpdateRow) {
            mDataItems.subList(1, mDataItems.size).clear()
        } else {
            super.clear()
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mDataItems.size
    }


    /**
     * The list is cleared the same way as in clear(), and then each HomeVideosRow is flattened so
     * that every one of its items becomes its own adapter row. For example, refresh(adsRow,
     * videosRow holding 4 items) on [Update, old rows] gives [Update, adsRow, v1, v2, v3, v4],
     * which is 6 rows.
     */
    fun refresh(vararg newData: BaseDetailRow) {
        if (mDataItems.size > 0 && mDataItems[0] is HomeUpdateRow) {
            mDataItems.subList(1, mDataItems.size).clear()
        } else {
            mDataItems.clear()
        }
        newData.forEach {
            if (it is HomeVideosRow) mDataItems.addAll(it.mVideoItems) else mDataItems.add(it)
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the row at an existing index without changing the list size and redraws only that
     * position. pos must already be a valid index.
     */
    fun updateItem(pos: Int, item: BaseDetailRow) {
        mDataItems[pos] = item
        notifyItemChanged(pos)
    }

    /**
     * If the lookup or the cast throws, for example because the position is out of range, the type
     * falls back to 1. That value equals VIEW_TYPE_VITRIN.
     */
    override fun getItemViewType(position: Int): Int {
        return try {
            (mDataItems[position] as BaseDetailRow).itemType
        } catch (ex: Exception) {
            1
        }
    }

    override fun onBindViewHolder(holder: BaseLceViewHolder<BaseDetailRow>, position: Int) {
        holder.bind(mDataItems[position])
    }

    /**
     * Types without their own branch fall to the else branch and get a LiveViewHolder. This
     * includes VIEW_TYPE_VIDEOS (2), VIEW_TYPE_LIVE_ROW (6) and any unknown value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseLceViewHolder<BaseDetailRow> {
        return when {
            viewType == VIEW_TYPE_AD ->
                AdViewHolder(parent.inflate(R.layout.item_home_ad_layout), itemTouchListener)
            viewType == VIEW_TYPE_VITRIN -> VitrinVideoViewHolder(parent.inflate(R.layout.item_home_vitrin_list), itemTouchListener, requestManager)
            viewType == VIEW_TYPE_VIDEOS_HEADER -> HeaderViewHolder(parent.inflate(R.layout.item_videos_header))
            viewType == VIEW_TYPE_UPDATE -> UpdateViewHolder(parent.inflate(R.layout.item_update_row_layout), itemTouchListener)
            viewType == VIEW_TYPE_BUNDLED_VIDEO_ITEM -> {
                HomeVideosViewHolder(parent.inflate(R.layout.item_video_list_item), itemTouchListener, spanCount, requestManager)
            }
            else -> LiveViewHolder(parent.inflate(R.layout.item_live_row_layout))
        }
    }

    /**
     * Appends the row and reports the insertion at the new last index, size - 1.
     */
    fun addItem(it: BaseDetailRow) {
        mDataItems.add(it)
        notifyItemInserted(mDataItems.size - 1)
    }


    /**
     * Kotlin picks this overload for a HomeVideosRow argument. It appends each contained item
     * separately, so one insertion is reported per item.
     */
    fun addItem(t: HomeVideosRow) {
        t.mVideoItems.forEach { addItem(it) }
    }

    /**
     * position may range from 0 to the current size. Inserting there shifts later rows down by
     * one.
     */
    fun addItem(it: BaseDetailRow, position: Int) {
        mDataItems.add(position, it)
        notifyItemInserted(position)
    }


    /**
     * Does the same as updateItem(pos, item) above, with the parameters in the reverse order.
     */
    fun updateItem(it: BaseDetailRow, position: Int) {
        mDataItems[position] = it
        notifyItemChanged(position)
    }

    /**
     * Auto-swiping is tied to window attachment so that only ad rows currently in the view post
     * page changes.
     */
    override fun onViewAttachedToWindow(holder: BaseLceViewHolder<BaseDetailRow>) {
        super.onViewAttachedToWindow(holder)
        (holder as? AdViewHolder)?.startAutoSwipe()
    }

    override fun onViewDetachedFromWindow(holder: BaseLceViewHolder<BaseDetailRow>) {
        super.onViewDetachedFromWindow(holder)
        (holder as? AdViewHolder)?.stopAutoSwipe()
    }

    /**
     * The inner horizontal list, its divider and its adapter are built once per holder in init.
     * After that, bind only swaps in the data of each new HomeVitrinRow.
     */
    class VitrinVideoViewHolder(itemView: View, itemClickListener: HomeItemsTouchListener,
                                val requestManager: RequestManager) : BaseLceViewHolder<BaseDetailRow>(itemView) {
        internal lateinit var mVideosAdapter: VitrinVideosAdapter

        init {
            val recyclerView = itemView.findViewById<RecyclerView>(R.id.home_vitrin_rv)

            recyclerView.setHasFixedSize(true)
            // Nested scrolling is turned off so the inner horizontal list does not join in nested
            // scrolling with the outer vertical list.
            recyclerView.setNestedScrollingEnabled(false)
            recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.getContext(), LinearLayout.HORIZONTAL, false))

            val dividerItemDecoration = DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.HORIZONTAL)
            // If the drawable cannot be resolved, the decoration keeps its default divider.
            val dividerDrawable = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.vitrin_items_divider)
            dividerDrawable?.let {
                dividerItemDecoration.setDrawable(it)
            }
            recyclerView.addItemDecoration(dividerItemDecoration)

            // The click handler reads mVideosAdapter, which is assigned just below and before any
            // click can arrive. The child position is -1 (NO_POSITION) when the view is no longer
            // bound, and the guard skips the click in that case. Each inner item is expected to be
            // a VideoItem.
            mVideosAdapter = VitrinVideosAdapter(object : BaseLceAdapter.ItemClickListener {
                override fun onItemClicked(it: View) {
                    val adapterPosition = recyclerView.getChildAdapterPosition(it)
                    if (adapterPosition >= 0)
                        itemClickListener.onVideoClicked(it, (mVideosAdapter.mDataItems[adapterPosition] as VideoItem).uid)
                }

            }, requestManager)
            recyclerView.adapter = mVideosAdapter
        }

        /**
         * The row must be a HomeVitrinRow, otherwise the cast throws. The inner adapter's items
         * are replaced by this row's videos.
         */
        override fun bind(item: BaseDetailRow) {
            val videoItemList = (item as HomeVitrinRow).mVideoItems
            mVideosAdapter.clearAndSetDataItems(videoItemList)
        }
    }


    internal class UpdateViewHolder(itemView: View, private val listener: HomeItemsTouchListener) : BaseLceViewHolder<BaseDetailRow>(itemView) {
        /**
         * The close listener is attached only the first time mCloseBtn is read, which bind does.
         */
        internal val mCloseBtn: ImageButton by lazy {
            // Calling findViewById on closeBtn with its own id returns closeBtn itself, so the
            // click listener lands on that same button.
            val closeBtn = itemView.findViewById<ImageButton>(R.id.update_row_close_btn)
            closeBtn.findViewById<ImageButton>(R.id.update_row_close_btn).setOnClickListener({
                listener.onRemoveUpdateClicked()
            })
            closeBtn
        }

        internal val mBottomMsgTV: TextView by lazy {
            itemView.findViewById<TextView>(R.id.update_row_bottom_msg_tv)
        }

        internal val mUpdateBtn: Button by lazy {
            itemView.findViewById<Button>(R.id.update_btn)
        }

        override fun bind(baseLceViewHolder: BaseDetailRow) {
            val updateRow = baseLceViewHolder as HomeUpdateRow
            // If this bare read is removed, the close button never gets its click listener.
            mCloseBtn
            mBottomMsgTV.setText(updateRow.updateEvent.msg)

            // The button and the whole row root both run the same update handling. The listeners
            // are set again on every bind, so each one uses the updateEvent of the row currently
            // bound.
            mUpdateBtn.setOnClickListener({
                UpdateHandler.handleUpdateClick(updateRow.updateEvent, mUpdateBtn.context)
            })

            itemView.findViewById<UntouchableRelativeLayout>(R.id.update_row_root).setOnClickListener({
                UpdateHandler.handleUpdateClick(updateRow.updateEvent, mUpdateBtn.context)
            })
        }
    }

    internal class LiveViewHolder(itemView: View) : BaseLceViewHolder<BaseDetailRow>(itemView) {
        override fun bind(baseLceViewHolder: BaseDetailRow) {
            // The row must be a LiveRow, otherwise the cast throws. Its count and title are
            // written to the two text views each time the holder is bound.
            val liveRow = baseLceViewHolder as LiveRow
            itemView.findViewById<TextView>(R.id.live_row_count_tv).setText(liveRow.liveInfo.live_cnt.toString())
            itemView.findViewById<TextView>(R.id.live_row_title_tv).setText(liveRow.liveInfo.title)
        }
    }

    /**
     * Holds a ViewPager of ads that advances one page after autoSwipeDelay. Each animated page
     * change ends in SCROLL_STATE_IDLE, and that state calls startAutoSwipe again, so the next
     * swipe is timed anew after every settled page. Dragging cancels any pending swipe until the
     * pager settles.
     */
    internal class AdViewHolder(itemView: View, private val itemClickListener: HomeItemsTouchListener?) : BaseLceViewHolder<BaseDetailRow>(itemView) {
        init {
            itemView.ads_container_layout_item_vp.addOnPageChangeListener(pageScrollStateChanged = { state ->
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> {
                        autoSwipeHandler?.removeCallbacks(null)
                        // removeCallbacksAndMessages(null) drops every runnable and message queued
                        // on this handler, including a pending autoSwipeRunnable.
                        autoSwipeHandler?.removeCallbacksAndMessages(null)
                        startAutoSwipe()
                    }
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        autoSwipeHandler?.removeCallbacks(null)
                        autoSwipeHandler?.removeCallbacksAndMessages(null)
                    }
                    ViewPager.SCROLL_STATE_SETTLING -> {
                    }
                }
            })
        }

        /**
         * This is null while stopped. Each startAutoSwipe replaces it with a new Handler on the
         * calling thread's Looper.
         */
        private var autoSwipeHandler: android.os.Handler? = null
        private var autoSwipeEnabled: Boolean = false
        /**
         * The delay is in milliseconds and comes from the first ad's autoplay_duration. While it
         * is null, startAutoSwipe posts nothing.
         */
        private var autoSwipeDelay: Long? = null
        /**
         * Set by stopAutoSwipe. When it is true, the next swipeToNextAd makes one extra post with
         * a fixed delay and then clears the flag.
         */
        private var autoSwipePending: Boolean = false
        /**
         * Compared by identity in bind to tell whether the pager must be rebuilt.
         */
        private var boundAdsRow: HomeAdsRow? = null
        private val autoSwipeRunnable: Runnable = Runnable {
            swipeToNextAd()
        }

        private fun swipeToNextAd() {
            val viewPager = itemView.ads_container_layout_item_vp
            if (viewPager == null || viewPager.adapter == null) {
                return
            }
            val adapter = viewPager.adapter
            if (adapter!!.count == 0) {
                return
            }
            // The index wraps to the first page after the last one. With 4 pages, page 3 goes to 0
            // and page 1 goes to 2.
            val newItem: Int = if (viewPager.currentItem == adapter.count - 1)
                0
            else
                viewPager.currentItem + 1

            viewPager.setCurrentItem(newItem, true)
            // After a stop, the next swipe is scheduled with a fixed delay
            if (autoSwipePending) {
                autoSwipePending = false
                autoSwipeHandler?.postDelayed(autoSwipeRunnable, 5 * 1000)
            }
        }

        /**
         * Posts a single swipe only. Later swipes come from the IDLE branch of the page listener.
         */
        fun startAutoSwipe() {
            autoSwipeHandler = android.os.Handler()
            autoSwipeDelay?.let { autoSwipeHandler?.postDelayed(autoSwipeRunnable, it) }
        }

        /**
         * autoSwipePending is set here so that the first swipe after a restart schedules its
         * follow-up at 5000 ms.
         */
        fun stopAutoSwipe() {
            autoSwipeHandler?.removeCallbacks(null)
            autoSwipeHandler?.removeCallbacksAndMessages(null)
            autoSwipeHandler = null
            autoSwipePending = true
        }

        override fun bind(baseLceViewHolder: BaseDetailRow) {
            val homeAdsRow = baseLceViewHolder as HomeAdsRow
            val viewPager = itemView.ads_container_layout_item_vp

            // The pager adapter and the delay are set while the pager has no pages or when the
            // row differs from the one last bound to this holder.
            if (viewPager.adapter == null || viewPager.adapter!!.count == 0 || boundAdsRow !== homeAdsRow) {
                boundAdsRow = homeAdsRow
                autoSwipeDelay = null
                homeAdsRow.mAdvertiseItems.getOrNull(0)?.let { firstAd ->
                    autoSwipeDelay = firstAd.autoplay_duration?.let { it.toLong() * 1000 }
                }
                // The second argument is the screen width divided by the number before the colon
                // in the first ad's pic_ratio. At 1080 px, "4:3" gives 270. When there is no ad or
                // no ratio, the value is 1080 / 3 = 360. A non-numeric part throws
                // NumberFormatException, and "0" throws ArithmeticException.
                itemView.ads_container_layout_item_vp.setAdapter(
                        VitrinAdsPagerAdapter(homeAdsRow.mAdvertiseItems, homeAdsRow.mAdvertiseItems.getOrNull(0)?.pic_ratio?.split(":")?.getOrNull(0)?.let { itemView.resources.displayMetrics.widthPixels / Integer.parseInt(it) }
                                ?: itemView.resources.displayMetrics.widthPixels / 3) {
                            // Because the listener is nullable, an ad click does nothing when the
                            // holder was created without a listener.
                            this.itemClickListener?.onAdClicked(it.type, it.itemid, it.itemtype, it.title)
                        }
                )
            }
        }

    }

    /**
     * The header layout is fully static, so binding has nothing to set.
     */
    internal class HeaderViewHolder(itemView: View) : BaseLceViewHolder<BaseDetailRow>(itemView) {
        override fun bind(baseLceViewHolder: BaseDetailRow) {
        }
    }

    /**
     * These values are compared against each row's itemType in onCreateViewHolder.
     */
    companion object {
        const val VIEW_TYPE_AD = 0

        const val VIEW_TYPE_VITRIN = 1
        const val VIEW_TYPE_VIDEOS = 2
        const val VIEW_TYPE_LIVE_ROW = 6
        const val VIEW_TYPE_VIDEOS_HEADER = 3
        const val VIEW_TYPE_UPDATE = 4
        const val VIEW_TYPE_BUNDLED_VIDEO_ITEM = 5
    }


    /**
     * Within this adapter, only onVideoClicked, onRemoveUpdateClicked and onAdClicked are called.
     */
    interface HomeItemsTouchListener {
        fun onVideoClicked(view: View?, videoUid: String?)
        fun onRemoveUpdateClicked()
        fun onLiveClicked(rootView: View, live_list_address: String, live_one_address: String)
        fun onAdClicked(type: String?, id: String?, itemtype: String?, title: String?)
        fun onMoreLastSeenVideosRequest()
    }

    /**
     * Fills up to three side-by-side slots from a BundledVideoListItem. Slot 1 is always used,
     * slot 2 only when spanCount > 1, and slot 3 only when spanCount > 2.
     */
    class HomeVideosViewHolder(itemView: View, private val itemClickListener: HomeItemsTouchListener, val spanCount: Int, val requestManager: RequestManager) : BaseLceViewHolder<BaseDetailRow>(itemView) {


        override fun bind(baseLceViewHolder: BaseDetailRow) {
            val item = baseLceViewHolder as BundledVideoListItem
            // With an empty bundle, the views keep whatever an earlier bind wrote into them.
            if (item.bundledData.size == 0) return
            val video = item.bundledData[0] as VideoItem
            requestManager.load(video.small_poster)
                    .apply(RequestOptions.fitCenterTransform())
                    .transition(DrawableTransitionOptions().crossFade())
                    .into(itemView.findViewById<ImageView>(R.id.item_video_thumb_iv))
            itemView.findViewById<TextView>(R.id.textView1).setText(video.title)
            // A visit count of exactly "0" shows only sdate. Any other count shows the formatted
            // date, a dash and the formatted visit text.
            if (video.visit_cnt == "0")
                itemView.findViewById<TextView>(R.id.textView2).setText(video.sdate)
            else
                itemView.findViewById<TextView>(R.id.textView2).setText(video.formattedDate + " - " + itemView.resources.getString(R.string.video_visit_, video.visit_cntFormatted))
            itemView.findViewById<TextView>(R.id.item_video_duration_tv)
                    .setText(video.formattedDuration)


            // The uid is stored as a view tag and read back on click, so the click reports the uid
            // of the video last bound to this slot.
            itemView.findViewById<View>(R.id.selector1).setTag(R.string.tag_video_id, video.uid)
            itemView.findViewById<View>(R.id.selector1).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    itemClickListener.onVideoClicked(v, v?.getTag(R.string.tag_video_id)?.toString())
                }

            })


            // INVISIBLE keeps the slot's space in the layout, so the visible slots stay in their
            // columns.
            if (spanCount > 1) {
                if (item.bundledData.size < 2) {
                    itemView.findViewById<RelativeLayout>(R.id.container2)
                            .setVisibility(View.INVISIBLE)
                    // The third slot is hidden too before returning.
                    if (spanCount > 2)
                        itemView.findViewById<RelativeLayout>(R.id.container3).visibility = View.INVISIBLE
                    return
                }
                val video2 = item.bundledData[1] as VideoItem

                requestManager.load(video2.small_poster)
                        .apply(RequestOptions.fitCenterTransform())
                        .transition(DrawableTransitionOptions().crossFade())
                        .into(itemView.findViewById<ImageView>(R.id.imageView21))
                itemView.findViewById<TextView>(R.id.textView21).setText(video2.title)
                if (video2.visit_cnt == "0")
                    itemView.findViewById<TextView>(R.id.textView22).setText(video2.sdate)
                else
                    itemView.findViewById<TextView>(R.id.textView22).setText(video2.formattedDate + " - " + itemView.resources.getString(R.string.video_visit_, video2.visit_cntFormatted))
                itemView.findViewById<TextView>(R.id.textView23)
                        .setText(video2.formattedDuration)


                itemView.findViewById<View>(R.id.selector2).setTag(R.string.tag_video_id, video2.uid)
                itemView.findViewById<View>(R.id.selector2).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        itemClickListener.onVideoClicked(v, v?.getTag(R.string.tag_video_id)?.toString())
                    }

                })

                // The slot is made visible again because a recycled holder may have hidden it
                // during an earlier bind.
                itemView.findViewById<RelativeLayout>(R.id.container2).visibility = View.VISIBLE
            }

            // For example, with spanCount 3 and a bundle of 2, slots 1 and 2 are filled and slot 3
            // is hidden.
            if (spanCount > 2) {
                if (item.bundledData.size < 3) {
                    itemView.findViewById<RelativeLayout>(R.id.container3).visibility = View.INVISIBLE
                    return
                }
                val video3 = item.bundledData[2] as VideoItem

                // This poster uses centerCrop, while the first two slots use fitCenter.
                requestManager.load(video3.small_poster)
                        .apply(RequestOptions.centerCropTransform())
                        .transition(DrawableTransitionOptions().crossFade())
                        .into(itemView.findViewById<ImageView>(R.id.imageView31))
                itemView.findViewById<TextView>(R.id.textView31).setText(video3.title)

                if (video3.visit_cnt == "0")
                    itemView.findViewById<TextView>(R.id.textView32).setText(video3.sdate)
                else
                    itemView.findViewById<TextView>(R.id.textView32).setText(video3.formattedDate + " - " + itemView.resources.getString(R.string.video_visit_, video3.visit_cntFormatted))
                itemView.findViewById<TextView>(R.id.textView33)
                        .setText(video3.formattedDuration)

                itemView.findViewById<View>(R.id.selector3).setTag(R.string.tag_video_id, video3.uid)
                itemView.findViewById<View>(R.id.selector3).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        itemClickListener.onVideoClicked(v, v?.getTag(R.string.tag_video_id)?.toString())
                    }

                })

                itemView.findViewById<RelativeLayout>(R.id.container3).visibility = View.VISIBLE
            }
        }

    }

}
