/*
 * Pairs an optional LiveChangeStatus payload with an optional list of SlimError entries.
 */
package com.norbevex.commons

data class ChangeStatusResponse(
    val data: LiveChangeStatus?,
    val errors: ArrayList<SlimError>?
)
