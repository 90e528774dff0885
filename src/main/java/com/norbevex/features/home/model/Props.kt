/*
 * Pairs an optional type string with a nullable list whose entries may be null.
 */
package com.norbevex.features.home.model

data class Props(
    val type: String?,
    val index: ArrayList<Int?>?
)
