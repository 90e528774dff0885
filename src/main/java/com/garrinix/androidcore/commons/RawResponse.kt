/*
 * Holds a raw server response: the BaseResponse fields type, value and optional next-page ui, plus
 * text and uid.
 */
package com.garrinix.androidcore.commons

data class RawResponse(override var type: String?,
                       override var value: String?,
                       override var ui: NextPage? = null,
                       val text: String?,
                       val uid: String?
) : BaseResponse
