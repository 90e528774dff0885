/*
 * Pairs an optional ConnectionCheck payload with an optional list of SlimError entries.
 */
package com.norbevex.commons

data class ConnectionCheckResponse(
    val data: ConnectionCheck?,
    val errors: ArrayList<SlimError>?
)
