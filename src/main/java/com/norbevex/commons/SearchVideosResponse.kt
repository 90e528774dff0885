/*
 * Nullable list of KVideoItem search results, plus nullable LoginInfo and ApiPagination.
 */
package com.norbevex.commons

import java.util.ArrayList

data class SearchVideosResponse(
    val videobysearch: ArrayList<KVideoItem>?,
    val login: LoginInfo?,
    val ui: ApiPagination?
)
