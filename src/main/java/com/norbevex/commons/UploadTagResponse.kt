/*
 * Holds suggested upload tags, an allowTagCnt count and an optional NextPage, and overrides
 * BaseResponse's type, value and ui properties.
 */
package com.norbevex.commons

import com.garrinix.androidcore.commons.BaseResponse
import com.garrinix.androidcore.commons.NextPage

import java.util.ArrayList

data class UploadTagResponse(
        var uploadtagsuggested: ArrayList<UploadTag>?,
        override var type: String?,
        override var value: String?,
        override var ui: NextPage?,
        val allowTagCnt: Int
) :
        BaseResponse
