/*
 * Pairs a video item with its VideoOffact download details, plus the type, value and ui fields
 * BaseResponse requires.
 */
package com.norbevex.commons

import com.garrinix.androidcore.commons.BaseResponse
import com.garrinix.androidcore.commons.NextPage

data class VideoInfoResponse(
        val videoItem: KVideoItem?,
        val downloadInfo: VideoOffact?,
        override var type: String?,
        override var value: String?,
        override var ui: NextPage?
) : BaseResponse
