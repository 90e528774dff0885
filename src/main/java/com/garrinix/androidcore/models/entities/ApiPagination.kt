/*
 * Paging cursors; another page exists when pagingForward is non-empty.
 */
package com.garrinix.androidcore.models.entities

data class ApiPagination(
        val pagingForward: String?,
        val pagingBack: String?) {

    fun hasNextPage() = !pagingForward.isNullOrEmpty()
}
