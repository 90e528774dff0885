/*
 * Holds an optional StreamConfig, which is null when no config is present.
 */
package com.norbevex.commons

data class ConnectionCheck (
    val config: StreamConfig?
)
