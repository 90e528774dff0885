/*
 * Describes a section's look: its colour scheme, background, layout type and related data.
 */
package com.norbevex.commons

data class DynamicTheme(
    val type: String?,
    val color_type: String,
    val bg_color: String?,
    val bg_img: String?,
    val related_type: String?,
    val type_data: DynamicDataType?,
    val related_type_data: DynamicRelatedTypeData?,
) {


    /**
     * True only when color_type exactly equals COLOR_TYPE_LIGHT, so "dark" or any unexpected value
     * reads as dark.
     */
    val isLightTheme get() = COLOR_TYPE_LIGHT == color_type

    /**
     * These are vars, not consts, so any code may reassign them.
     */
    companion object {
        var COLOR_TYPE_DARK = "dark"
        var COLOR_TYPE_LIGHT = "light"

        var THEME_TYPE_SLIDER = "slider"
        var THEME_TYPE_GRID = "grid"
    }
}
