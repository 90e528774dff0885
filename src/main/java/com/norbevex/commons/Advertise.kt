/*
 * Holds one advertisement response: click, video, skip and button settings, plus the mutable
 * nullable type, value and ui fields that BaseResponse requires.
 */
package com.norbevex.commons

import com.garrinix.androidcore.commons.BaseResponse
import com.garrinix.androidcore.commons.NextPage

data class Advertise(
    val click_url: String,
    val click_time_per: Int,
    val video_url: String?,
    val skip_time: Int,
    val skip_image: String,
    val callback_data: String?,
    val button_text: String,
    val button_url: String,
    override var type: String?,
    override var value: String?,
    override var ui: NextPage?
) :
    BaseResponse
