/*
 * Holds one display row of the home list: uiType picks which optional payload a row carries, such
 * as a video list, a single video, a header, a show-more bundle or an update event. gridSpanSize
 * turns that type into a span count and reads DeviceInfo on every call.
 */
package com.norbevex.features.home.model

import com.norbevex.core.models.MoreLink
import com.norbevex.core.models.Video
import com.garrinix.model.UpdateEvent
import com.garrinix.util.DeviceInfo

data class RowViewModel(

    val id: String? = null,

    val videoList: ArrayList<Video>? = null,

    val liveList: ArrayList<LiveVideo>? = null,

    val channelList: ArrayList<Channel>? = null,

    val posterList: ArrayList<Poster>? = null,

    val video: Video? = null,

    val header: RowHeader? = null,

    val showMore: ShowMore? = null,

    val uiType: Int,

    val moreLink: MoreLink? = null,

    val updateEvent: UpdateEvent? = null
) {
    companion object {
        const val TYPE_SLIDER = 100

        const val TYPE_GRID = 200

        const val TYPE_DETAIL_SIDE = 300

        const val TYPE_SINGLE = 400

        const val TYPE_HEADER = 500

        const val TYPE_DIVIDER = 600

        const val TYPE_SHOW_MORE = 700

        const val TYPE_UPDATE = 800

    }

    /**
     * Bundles rows held back from the main list; index is set to the list size just before the
     * bundle is appended, which is the bundle's own position.
     */
    data class ShowMore(

        var index: Int,

        val moreList: ArrayList<RowViewModel>? = null
    )

    /**
     * Grid cells take 1 span on tablets and 2 on phones, and detail-side cells take 2 or 4; every
     * other type takes 4, so on a phone two grid cells fill the width of one slider row.
     */
    fun gridSpanSize(): Int =
        when (uiType) {
            TYPE_GRID -> {

                when {
                    DeviceInfo.getInstance().isTablet ||
                            DeviceInfo.getInstance().isLargeTablet -> 1

                    else -> 2
                }
            }

            TYPE_DETAIL_SIDE -> {

                when {
                    DeviceInfo.getInstance().isTablet ||
                            DeviceInfo.getInstance().isLargeTablet -> 2

                    else -> 4
                }
            }

            else -> 4
        }

}
