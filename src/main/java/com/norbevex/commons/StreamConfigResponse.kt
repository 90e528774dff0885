/*
 * Wraps an optional StreamConfig under livestart, next to the type, value and ui properties
 * overridden from BaseResponse.
 */
package com.norbevex.commons

import com.garrinix.androidcore.commons.BaseResponse
import com.garrinix.androidcore.commons.NextPage

data class StreamConfigResponse(
        val livestart: StreamConfig?,
        override var type: String?,
        override var value: String?,
        override var ui: NextPage?
) : BaseResponse {
}
