/*
 * Adds a required DynamicListParent to the type, value and ui fields overridden from BaseResponse,
 * which stay nullable and mutable.
 */
package com.norbevex.commons

import com.garrinix.androidcore.commons.BaseResponse
import com.garrinix.androidcore.commons.NextPage

data class DynamicListResponse (
        val list:DynamicListParent,
        override var type: String?,
        override var value: String?,
        override var ui: NextPage?
):BaseResponse
