/*
 * Flattens a RowListResponse into the ordered RowViewModel rows the home screen shows. create
 * walks each response row and appends a header, then the row's content in a form chosen by its
 * outputType and moreType, then a divider. createItems splits video grids into visible cells plus
 * one show-more bundle. getNextPageLink prefers the response-level link and otherwise falls back
 * to the last row's inner link, which is only set once create has run.
 */
package com.norbevex.features.home.model

import com.norbevex.features.home.model.RowViewModel.Companion.TYPE_DETAIL_SIDE
import com.norbevex.features.home.model.RowViewModel.Companion.TYPE_DIVIDER
import com.norbevex.features.home.model.RowViewModel.Companion.TYPE_GRID
import com.norbevex.features.home.model.RowViewModel.Companion.TYPE_HEADER
import com.norbevex.features.home.model.RowViewModel.Companion.TYPE_SINGLE
import com.norbevex.features.home.model.RowViewModel.Companion.TYPE_SLIDER
import com.garrinix.model.UpdateEvent
import com.garrinix.util.DeviceInfo
import timber.log.Timber

class RowViewModelGenerator(private val response: RowListResponse?) {

    companion object {

        /**
         * Number of videos shown before the rest go into a show-more bundle: 8 on tablets and 4
         * otherwise, fixed once when the companion is first initialized.
         */
        private var SHOW_MORE_OFFSET = 0

        init {
            SHOW_MORE_OFFSET = when {

                DeviceInfo.getInstance().isTablet ||
                        DeviceInfo.getInstance().isLargeTablet -> 8

                else -> 4
            }
        }

        /**
         * Builds a standalone update row; create itself never produces one.
         */
        fun createUpdateViewModel(updateEvent: UpdateEvent)
                = RowViewModel(uiType = RowViewModel.TYPE_UPDATE, updateEvent = updateEvent)
    }

    private var moreLink: String? = null

    /**
     * Overwritten for each row in create, so it ends up holding the last row's link, or null if
     * that row has none.
     */
    private var insideRowMoreLink: String? = null

    init {
        moreLink = response?.links?.more
    }

    //region Create main items
    fun create(): ArrayList<RowViewModel> {

        val items = ArrayList<RowViewModel>()

        response?.data?.forEach { row ->

            insideRowMoreLink = row.link?.more

            Timber.i("RowId = [%s] ** MoreType = [%s] ** RowTitle = [%s] ** FirstVideoTitle = [%s]",
                row.id, row.moreType ?: "NULL", row.title ?: "NULL",
                row.videos?.getOrNull(0)?.getTitle() ?: "NULL"
            )


            // Infinity rows get no header or divider, so their grid cells join directly onto the
            // previous content; every other row is framed by a header here and a divider at the
            // end.
            if (row.moreType != MoreType.INFINITY)
                items.add(
                    RowViewModel(
                        id = row.id,
                        header = RowHeader(row.title, row.actionButton),
                        uiType = TYPE_HEADER
                    )
                )


            // Rows with an unmatched outputType or moreType still get their header and divider,
            // just no content.
            when (row.outputType) {

                OutputType.VIDEO -> {

                    when (row.moreType) {

                        MoreType.SLIDER -> items.add(
                            RowViewModel(
                                videoList = row.videos,
                                uiType = TYPE_SLIDER
                            )
                        )

                        MoreType.GRID -> createItems(row, items, TYPE_GRID, showMore = true)

                        MoreType.DETAIL_SIDE -> createItems(
                            row,
                            items,
                            TYPE_DETAIL_SIDE,
                            showMore = true
                        )

                        // Only the first video is used; a row with no videos adds nothing here.
                        MoreType.SINGLE -> row.videos?.getOrNull(0)?.let {
                            items.add(
                                RowViewModel(
                                    video = it,
                                    uiType = TYPE_SINGLE
                                )
                            )
                        }


                        // Infinity rows never split off a show-more bundle, so all their videos
                        // appear as grid cells.
                        MoreType.INFINITY -> createItems(row, items, TYPE_GRID, showMore = false)


                        else -> {
                            //no op
                        }
                    }
                }

                // Live, channel and poster rows each become a single slider row whose list is
                // passed through as is, even when it is null.
                OutputType.LIVE -> items.add(
                    RowViewModel(
                        liveList = row.liveVideos, uiType = TYPE_SLIDER
                    )
                )

                OutputType.CHANNEL ->
                    items.add(
                        RowViewModel(
                            channelList = row.channels,
                            uiType = TYPE_SLIDER
                        )
                    )

                OutputType.POSTER ->
                    items.add(
                        RowViewModel(
                            posterList = row.posters,
                            uiType = TYPE_SLIDER
                        )
                    )

                else -> {
                    //no op
                }
            }

            if (row.moreType != MoreType.INFINITY)
                items.add(RowViewModel(uiType = TYPE_DIVIDER))
        }

        return items
    }

    private fun createItems(
        row: Row,
        items: ArrayList<RowViewModel>,
        uiType: Int,
        showMore: Boolean
    ) {

        val showMoreItems = ArrayList<RowViewModel>()

        // A null video list counts as empty, so no cells and no bundle are added.
        for (i in 0 until (row.videos?.size ?: 0)) {

            val item = RowViewModel(video = row.videos?.get(i), uiType = uiType)

            // On a phone (offset 4) with 6 videos and showMore set, indices 0 to 3 go straight
            // into items and 4 to 5 into the bundle; with 4 or fewer videos no bundle is created.
            if (showMore && i >= SHOW_MORE_OFFSET)
                showMoreItems.add(item)
            else
                items.add(item)
        }

        if (showMoreItems.isNotEmpty())
            items.add(
                RowViewModel(
                    showMore = RowViewModel.ShowMore(
                        index = items.size, moreList = showMoreItems
                    ), uiType = RowViewModel.TYPE_SHOW_MORE
                )
            )
    }
    //endregion Create main items

    //region NextPageLink
    fun getNextPageLink(): String? {

        // Returns null before create has run unless the response itself carries a more link.
        return if (moreLink != null)
            moreLink
        else
            insideRowMoreLink

    }
    //endregion
}
