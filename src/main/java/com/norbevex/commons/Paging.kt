/*
 * Five nullable strings for the self, first, prev, next and last pages.
 */
package com.norbevex.commons

data class Paging(
    val self: String?,
    val first: String?,
    val prev: String?,
    val next: String?,
    val last: String?
)
