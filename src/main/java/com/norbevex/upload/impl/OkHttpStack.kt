/*
 * Implements the upload connection interfaces on top of OkHttp. Each createNewConnection returns a
 * new Connection that holds the method, the URL and the headers. getResponse sends the file as a
 * blocking call on the caller's thread and returns only the status code. The running Call is kept
 * so that close() can cancel it.
 */
package com.norbevex.upload.impl

import com.norbevex.upload.HttpConnection
import com.norbevex.upload.HttpStack
import com.norbevex.upload.ServerResponse
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File

class OkHttpStack(private val client: OkHttpClient = OkHttpClient()) : HttpStack {

    override fun createNewConnection(method: String, url: String): HttpConnection = Connection(method, url)

    private inner class Connection(private val method: String, private val url: String) : HttpConnection {
        private val headers = HashMap<String, String>()
        private var call: Call? = null

        override fun setHeaders(headers: Map<String, String>): HttpConnection {
            // putAll merges the maps, so a later call replaces values for the same header name and
            // keeps the other headers.
            this.headers.putAll(headers)
            return this
        }

        override fun getResponse(body: File, contentType: String): ServerResponse {
            val builder = Request.Builder().url(url).method(method, RequestBody.create(MediaType.parse(contentType), body))
            headers.forEach { (name, value) -> builder.header(name, value) }
            val newCall = client.newCall(builder.build())
            call = newCall
            // use closes the response before returning, and only the status code is read from it.
            newCall.execute().use { return ServerResponse(it.code()) }
        }

        override fun close() {
            // If getResponse has not run yet there is no call, so close does nothing.
            call?.cancel()
        }
    }
}
