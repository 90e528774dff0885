/*
 * Holds the HTTP status code of a server reply; it stays 0 until a code is assigned.
 */
package com.norbevex.upload

data class ServerResponse(
        var httpCode: Int = 0,
)
