/*
 * Gson-mapped form reply carrying an action, an id from the JSON key "frm-id", and BaseResponse's
 * type, value and UI page.
 */
package com.garrinix.androidcore.commons

import com.google.gson.annotations.SerializedName

data class FormResponse(
    val formAction: String,
    @SerializedName("frm-id")
    val formId: String,
    override var type: String?,
    override var value: String?,
    override var ui: NextPage?
) : BaseResponse
