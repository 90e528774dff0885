/*
 * Holds two nullable paging strings; either direction may be absent.
 */
package com.norbevex.filimo.models.entities

data class Pagination(
        val pagingForward: String?,
        val pagingBack: String?
)
