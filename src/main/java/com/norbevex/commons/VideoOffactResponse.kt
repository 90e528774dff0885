/*
 * Wraps an optional VideoOffact, null by default, with the type, value and ui fields of
 * BaseResponse.
 */
package com.norbevex.commons

import com.garrinix.androidcore.commons.BaseResponse
import com.garrinix.androidcore.commons.NextPage

data class VideoOffactResponse(
        var videooffact: VideoOffact? = null,
        override var type: String?,
        override var value: String?,
        override var ui: NextPage?
) : BaseResponse
