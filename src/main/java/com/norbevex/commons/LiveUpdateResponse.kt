/*
 * Carries a LiveUpdate together with the mutable, nullable type, value and ui fields of
 * BaseResponse, so it can be handled wherever a BaseResponse is expected.
 */
package com.norbevex.commons

import com.garrinix.androidcore.commons.BaseResponse
import com.garrinix.androidcore.commons.NextPage

data class LiveUpdateResponse(
    val liveupdate: LiveUpdate,
    override var type: String?,
    override var value: String?,
    override var ui: NextPage?
) : BaseResponse
