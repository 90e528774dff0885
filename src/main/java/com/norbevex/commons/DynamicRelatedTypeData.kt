/*
 * Wraps one nullable DynamicMediaQuery, so the whole set of sizes may be absent.
 */
package com.norbevex.commons

data class DynamicRelatedTypeData(
    val media_queries: DynamicMediaQuery?
)
