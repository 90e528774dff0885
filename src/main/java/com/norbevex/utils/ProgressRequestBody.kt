/*
 * OkHttp request body that copies the file to the sink in 2048-byte reads and reports progress
 * after each write, then calls onFinish. A failure during the copy calls onError and is rethrown,
 * so the request fails.
 */
package com.norbevex.utils

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File
import java.io.FileInputStream

/**
 * Streams a video file as the request body and reports the percentage written after each chunk.
 */
class ProgressRequestBody(private val file: File, private val listener: UploadCallbacks) : RequestBody() {

    interface UploadCallbacks {
        fun onProgressUpdate(percentage: Int)
        fun onError()
        fun onFinish()
    }

    override fun contentType(): MediaType? = MediaType.parse("video/mp4")

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val fileLength = file.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var uploaded = 0L
        try {
            FileInputStream(file).use { input ->
                var read = input.read(buffer)
                while (read != -1) {
                    sink.write(buffer, 0, read)
                    uploaded += read
                    // Integer percent of the bytes written so far. For example, 5000 of 20000
                    // bytes gives 25. The fileLength check keeps a zero length from dividing by
                    // zero.
                    listener.onProgressUpdate(if (fileLength > 0) (100 * uploaded / fileLength).toInt() else 100)
                    read = input.read(buffer)
                }
            }
        } catch (e: Exception) {
            listener.onError()
            throw e
        }
        // Reached only when the whole file was copied without an exception.
        listener.onFinish()
    }

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
    }
}
