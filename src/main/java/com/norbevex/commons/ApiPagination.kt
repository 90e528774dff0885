/*
 * Holds paging links and labels; hasNextPage is true only when pagingForward is non-null and
 * non-empty.
 */
package com.norbevex.commons

data class ApiPagination(val pagingForward:String?, val pagingBack:String?, val type:String?, val pagetitle:String?) {
    fun hasNextPage() = pagingForward?.isNotEmpty() == true
}
