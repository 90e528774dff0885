/*
 * Holds one DynamicMediaQuery in media_queries, which may be null.
 */
package com.norbevex.commons

data class DynamicDataType(
    val media_queries:DynamicMediaQuery?
)
