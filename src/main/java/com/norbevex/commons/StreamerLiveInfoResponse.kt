/*
 * Wraps one optional StreamerLiveInfo under data and, unlike StreamConfigResponse, does not
 * implement BaseResponse.
 */
package com.norbevex.commons

data class StreamerLiveInfoResponse(
        val data: StreamerLiveInfo?
) {
}
