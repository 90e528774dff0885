/*
 * Wraps an OkHttp RequestBody so that writing it reports upload progress. writeTo sends the
 * delegate's output through a CountingSink. The sink adds each chunk's size to a running total and
 * passes that total, together with the full length, to the Listener. The content type and length
 * come straight from the delegate.
 */
package com.norbevex.utils

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink
import timber.log.Timber
import java.io.IOException

class CountingRequestBody(private val delegate: RequestBody, val listener: Listener) : RequestBody() {

    override fun contentLength(): Long {
        // An IOException from the delegate becomes -1, which stands for an unknown length, and
        // listeners then receive -1 as the total.
        return try {
            delegate.contentLength()
        } catch (e: IOException) {
            e.printStackTrace()
            -1
        }
    }

    override fun contentType(): MediaType? {
        return delegate.contentType()
    }

    /**
     * Any failure is logged and rethrown, so writeTo does not return normally if the delegate did
     * not finish.
     */
    override fun writeTo(sink: BufferedSink) {
        try {
            // A fresh CountingSink is made on each call, so every write of the body counts from
            // zero.
            val countingSink = CountingSink(sink)
            val bufferedSink = Okio.buffer(countingSink)

            delegate.writeTo(bufferedSink)
            // Without this flush, bytes still held in the buffer never reach the sink and the
            // final progress call is missed.
            bufferedSink.flush()
        } catch (e: Exception) {
            Timber.e(e, "while writeTo:[%s]", sink)
            throw e
        }
    }

    inner class CountingSink(delegate: Sink) : ForwardingSink(delegate) {

        private var bytesWritten: Long = 0

        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)

            bytesWritten += byteCount
            // contentLength() is queried again for every chunk. Example: a 1000-byte body written
            // as 600 and then 400 bytes reports 600/1000 and then 1000/1000.
            listener.onRequestProgress(bytesWritten, contentLength())
        }
    }

    interface Listener {
        fun onRequestProgress(bytesWritten: Long, contentLength: Long)
    }
}
