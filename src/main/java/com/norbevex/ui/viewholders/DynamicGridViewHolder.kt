/*
 * Binds a DynamicSection to a row that shows a title, an optional "more" button and a nested
 * vertical grid of video items. Each bind applies the section theme and builds a new
 * GeneralVideoAdapter whose click handler maps the clicked view back to its item. It installs a
 * grid layout manager with spanCount columns and fills the adapter with only complete rows. The
 * nested RecyclerView is looked up once and cached. Its spacing decoration is added only once,
 * because the same holder is bound again and again as it is recycled.
 */
package com.norbevex.ui.viewholders

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norbevex.R
import com.norbevex.commons.DynamicMediaQuery
import com.norbevex.commons.DynamicSection
import com.norbevex.commons.DynamicTheme
import com.norbevex.commons.KVideoItem
import com.norbevex.ui.adapters.GeneralVideoAdapter
import com.bumptech.glide.RequestManager
import com.garrinix.androidcore.commons.BaseViewHolder
import com.garrinix.androidcore.commons.getRowPosition
import com.norbevex.widget.GridSpacingItemDecoration
import com.garrinix.androidcore.widgets.RtlGridLayoutManager

class DynamicGridViewHolder(
    val requestManager: RequestManager,
    view: View, val spanCount: Int,
    val onMoreClicked: (String?) -> Unit,
    val onClickAction: (KVideoItem?) -> Unit
) : BaseViewHolder<DynamicSection>(view) {

    var adapter: GeneralVideoAdapter? = null
    /**
     * Caches the nested RecyclerView so that repeated binds skip findViewById.
     */
    private val innerRecyclerViewLazy = lazy {
        itemView.findViewById<RecyclerView>(
            R.id.item_dynamic_grid_rv
        )
    }

    init {
        // This also forces the lazy lookup, so the RecyclerView is resolved when the holder is
        // built.
        getInnerRecyclerView().isNestedScrollingEnabled = true
    }

    /**
     * In some cases Returned items size
     * is not completely solid for using
     * grid views adapter. So while creating Data Items
     * we can drop out last items if it is not same size
     * with [spanCount]
     */
    fun getItemsWithNoSingleRow(data: List<KVideoItem>?): List<KVideoItem>? {

        data?.let { items ->
            val mod = items.size % spanCount
            return if (mod == 0 || items.size < spanCount) {
                data
            } else {
                items.dropLast(mod)
            }
        }
        return null
    }

    private fun getInnerRecyclerView(): RecyclerView = innerRecyclerViewLazy.value

    var gridSpacingItemDecoration: RecyclerView.ItemDecoration? = null

    fun setLayoutManager(mediaQueries: DynamicMediaQuery?) {
        // Without this guard, each rebind would add another decoration and the spacing would keep
        // growing.
        if (gridSpacingItemDecoration == null) {
            gridSpacingItemDecoration =
                GridSpacingItemDecoration(spanCount, 5, true)
            getInnerRecyclerView().addItemDecoration(gridSpacingItemDecoration!!)
        }
        // A new layout manager is created on every call, laid out vertically and not reversed.
        getInnerRecyclerView().layoutManager = (
            RtlGridLayoutManager(
                itemView
                    .context, spanCount, RecyclerView.VERTICAL, false
            )
            )
    }

    fun setTheme(theme: DynamicTheme?) {
        // A null theme returns early and changes nothing, so a recycled holder keeps the colours
        // from its earlier bind.
        theme ?: return

        // Both branches set the same arrow drawable; only the title colour changes between them.
        if (theme.isLightTheme) {
            itemView.findViewById<TextView>(R.id.item_dynamic_grid_title_tv).setTextColor(Color.BLACK)
            itemView.findViewById<Button>(R.id.item_dynamic_grid_more_btn)
                .setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_action_left_arrow_pink,
                    0, 0, 0
                )
        } else {
            itemView.findViewById<TextView>(R.id.item_dynamic_grid_title_tv).setTextColor(Color.WHITE)
            itemView.findViewById<Button>(R.id.item_dynamic_grid_more_btn)
                .setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_action_left_arrow_pink,
                    0, 0, 0
                )
        }
        theme.bg_color?.let {
            // bg_color must be given as hex digits without the '#'. Color.parseColor throws
            // IllegalArgumentException when the text is not a colour it can parse.
            itemView.setBackgroundColor(Color.parseColor("#$it"))
        }
    }

    override fun bind(b: DynamicSection) {

        setTheme(b.info?.theme)
        itemView.findViewById<TextView>(
            R.id.item_dynamic_grid_title_tv
        ).text = (b.info?.title)

        // The adapter is rebuilt on every bind, and its click lambda reads this field when the
        // click happens, so it always sees the current adapter.
        adapter =
                GeneralVideoAdapter(
                    null, b.info?.theme, false, { v ->
                        val pos = getInnerRecyclerView().getRowPosition(v)
                        // The item is forwarded only when the row lookup returns a position; the
                        // position is then used as an index into the adapter's item list.
                        if (pos != null) {
                            val items = adapter?.mItems
                            onClickAction(items?.get(pos.toInt()) as KVideoItem?)
                        }
                    }, requestManager
                )
        getInnerRecyclerView().adapter = adapter

        val queries: DynamicMediaQuery? = b.info?.theme?.type_data?.media_queries
        setLayoutManager(queries)

        // When the section has no data, the adapter just created stays empty.
        b.data?.let {
            adapter?.clear()
            getItemsWithNoSingleRow(b.data)?.let { adapter?.addAllSilent(it) }
        }

        // Both more_type and more_id are required, but only more_id is passed to onMoreClicked.
        if (b.info?.more_type != null && b.info.more_id != null) {
            itemView.findViewById<Button>(
                R.id.item_dynamic_grid_more_btn
            ).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    onMoreClicked(b.info.more_id)
                }
            }
        } else {
            // The button is hidden explicitly because a recycled holder may still show it from an
            // earlier section.
            itemView.findViewById<Button>(
                R.id.item_dynamic_grid_more_btn
            )
                .visibility = View.GONE
        }
    }
}
