package com.norbevex.upload

/**
 * Makes the connections an upload goes through.
 */
interface HttpStack {
    fun createNewConnection(method: String, url: String): HttpConnection
}
