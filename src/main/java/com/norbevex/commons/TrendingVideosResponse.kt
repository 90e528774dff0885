/*
 * Pairs a non-null video list with optional login and pagination data.
 */
package com.norbevex.commons

data class TrendingVideosResponse(
    val videobytag: ArrayList<TrendingVideoItem>,
    val login: LoginInfo?,
    val ui: ApiPagination?
)
