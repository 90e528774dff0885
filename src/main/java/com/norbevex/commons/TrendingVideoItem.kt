/*
 * Models one trending video entry whose fields may each be null, tagged with a fixed view type so
 * adapters can handle it as a TrendingViewType.
 */
package com.norbevex.commons

import com.norbevex.ui.adapters.AdapterConstants
import com.norbevex.ui.adapters.TrendingViewType

data class TrendingVideoItem(
    val small_poster: String?,
    val uid: String?,
    val title: String?,
    val visit_cnt: String?,
    val sdate: String?,
    val video_date_status: String?,
    val official: String?,
    val preview: VideoPreview?,
    val autoplay: Boolean?,
    val profilePhoto: String?,
    val duration: String?
) : TrendingViewType {
    /**
     * Computed on each read, and the same constant for every instance.
     */
    override val viewType: Int
        get() = AdapterConstants.TRENDING_VIDEOS
}
