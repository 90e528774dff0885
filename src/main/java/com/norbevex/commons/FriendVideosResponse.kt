/*
 * Bundles a nullable video list with nullable login and pagination data.
 */
package com.norbevex.commons

data class FriendVideosResponse(val videobyfollow: ArrayList<KVideoItem>?,
                                val login: LoginInfo?,
                                val ui: ApiPagination?)
