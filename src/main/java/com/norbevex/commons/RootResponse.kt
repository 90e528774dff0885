/*
 * Pairs a nullable LoginInfo with a nullable ApiPagination, so either may be absent.
 */
package com.norbevex.commons

data class RootResponse(
    val login: LoginInfo?,
    val ui: ApiPagination?

)
