package com.norbevex.upload

import java.io.File

/**
 * One request of an upload: the body is sent and the server's answer returned by getResponse.
 */
interface HttpConnection {
    fun setHeaders(headers: Map<String, String>): HttpConnection
    fun getResponse(body: File, contentType: String): ServerResponse
    fun close()
}
