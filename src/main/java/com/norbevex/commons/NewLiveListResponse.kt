/*
 * Wraps a required list of live items with optional paging links.
 */
package com.norbevex.commons

data class NewLiveListResponse(
    val links: Paging?,
    val data: ArrayList<NewLiveItem>
)
