/*
 * Describes a section's title, data kind, theme and follow-up link fields.
 */
package com.norbevex.commons

data class DynamicSectionInfo(
    val title: String,
    val data_type: String,
    val more_type: String?,
    val theme: DynamicTheme?,
    val more_id: String?,
) {

    /**
     * Compares with the current DATA_TYPE_TAG value; since it is a var, reassigning it changes
     * every later result.
     */
    fun isTag() = data_type == DATA_TYPE_TAG

    companion object {
        var DATA_TYPE_VIDEO = "video"
        var DATA_TYPE_TAG = "tag"
    }

}
