/*
 * Carries only the type, value and ui fields overridden from BaseResponse; each is nullable and
 * mutable.
 */
package com.norbevex.commons

import com.garrinix.androidcore.commons.BaseResponse
import com.garrinix.androidcore.commons.NextPage

data class DeleteVideo(
        override var type: String?,
        override var value: String?,
        override var ui: NextPage?
) : BaseResponse
