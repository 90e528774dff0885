/*
 * Runs BaseDownloader synchronously against the test server and checks the statuses it reports and
 * what it leaves on disk. A stale partial file is replaced by the full body, a wrong checksum ends
 * in FAILED with the file deleted, and a missing path reports only FAILED_NOT_FOUND.
 */
package com.garrinix.downloadmanager.core

import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import com.norbevex.StandInRule
import org.junit.Rule

@RunWith(RobolectricTestRunner::class)
class BaseDownloaderTest {
    @get:Rule
    val standIn = StandInRule()
    private val server get() = standIn.server
    private val file get() = File(RuntimeEnvironment.getApplication().filesDir, "part.mp4")

    /**
     * Fetches the body straight from the server; these are the bytes a correct download must
     * match.
     */
    private fun served(path: String) =
            OkHttpClient().newCall(Request.Builder().url(server.url() + path).build()).execute().body()!!.bytes()

    /** Runs a download on this thread and returns the statuses it reported. */
    private fun download(path: String, sha1: BigInteger?, size: Long): List<Int> {
        val statuses = mutableListOf<Int>()
        // run() is called directly, so the download finishes before the status list is returned.
        BaseDownloader(file, server.url() + path, emptyMap(), sha1, size, object : BaseDownloader.OnStatusChangeListener {
            override fun onConnected() {}
            override fun onStartDownload() {}
            override fun onStatusChange(status: Int) {
                statuses.add(status)
            }
        }).run()
        return statuses
    }

    @Test
    fun aPartialFileIsRewrittenWhenTheServerSendsTheWholeFile() {
        val whole = served("/media/video/zL6vQ-360p.mp4")
        // 100 bytes of value 7 sit in the target file as an earlier partial download.
        file.writeBytes(ByteArray(100) { 7 })
        // Signum 1 reads the 20-byte digest as a positive number.
        val sha1 = BigInteger(1, MessageDigest.getInstance("SHA-1").digest(whole))

        assertEquals(listOf(DownloadStatus.IN_PROGRESS, DownloadStatus.SUCCESS), download("/media/video/zL6vQ-360p.mp4", sha1, whole.size.toLong()))
        assertArrayEquals(whole, file.readBytes())
    }

    @Test
    fun aWrongChecksumFailsAndRemovesTheFile() {
        // BigInteger.ONE cannot equal a real SHA-1 digest, so the check must fail.
        val statuses = download("/media/video/zL6vQ-360p.mp4", BigInteger.ONE, 0)
        assertEquals(DownloadStatus.FAILED, statuses.last())
        assertFalse(file.exists())
    }

    @Test
    fun aMissingFileReportsNotFound() {
        assertEquals(listOf(DownloadStatus.FAILED_NOT_FOUND), download("/media/video/nope-360p.mp4", null, 0))
    }
}
