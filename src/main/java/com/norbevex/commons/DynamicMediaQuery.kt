/*
 * Holds five nullable strings, one for each size step from xsmall to xlarge.
 */
package com.norbevex.commons

data class DynamicMediaQuery(
    val xsmall: String?,
    val small: String?,
    val medium: String?,
    val large: String?,
    val xlarge: String?
)
