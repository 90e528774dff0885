/*
 * Error entry with an integer code and a nullable title and message.
 */
package com.norbevex.commons

data class SlimError(
    val code: Int,
    val title: String?,
    val message: String?
)
