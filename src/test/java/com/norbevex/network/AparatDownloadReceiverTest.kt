/*
 * Sends the broadcast that a finished download produces and checks what the app does with it. A
 * notification is posted in both tests. Only when a user is signed in are two requests also sent,
 * each keyed by the id "kP2xD" taken from the file name "kP2xD_360p.mp4".
 */
package com.norbevex.network

import com.norbevex.StandInSession
import android.app.NotificationManager
import android.content.Intent
import com.norbevex.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Rule
import com.norbevex.StandInRule

@RunWith(RobolectricTestRunner::class)
class AparatDownloadReceiverTest {
    @get:Rule
    val standIn = StandInRule()
    private val server get() = standIn.server
    private val app get() = RuntimeEnvironment.getApplication()

    /** What FileDownloadService sends when a single file has finished. */
    private fun finish(fileId: String) {
        // setPackage limits the broadcast to this app's own receivers, and AppStart.settle lets
        // the receiver's work run before the assertions.
        app.sendBroadcast(Intent("com.garrinix.downloader.FINISHED").setPackage(app.packageName)
                .putExtra("DFI", fileId).putExtra("DFN", "Trail (360p)"))
        AppStart.settle(2000)
    }

    private val notified get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun aFinishedDownloadIsAnnouncedAndReportedForItsVideo() {
        StandInSession.signIn(server)
        finish("kP2xD_360p.mp4")
        assertEquals(1, notified.size)
        val end = System.currentTimeMillis() + 5000
        // Polls in 100 ms steps for at most 5 s, because the visit request can arrive after the
        // notification; the loop stops as soon as any request containing "videovisit" is seen.
        while (System.currentTimeMillis() < end && server.requests().none { it.contains("videovisit") }) AppStart.settle(100)
        val sent = server.requests()
        // The quality suffix must be dropped: "kP2xD_360p.mp4" is reported as "kP2xD", so the path
        // may not contain "_360p".
        assertTrue(sent.any { it.contains("/api/fa/v1/video/video/offact/videohash/kP2xD") && !it.contains("_360p") })
        assertTrue(sent.any { it.contains("/etc/api/videovisit/videohash/kP2xD/") })
    }

    @Test
    fun aSignedOutDownloadIsAnnouncedButNotReported() {
        finish("kP2xD_360p.mp4")
        assertEquals(1, notified.size)
        // Signed out, the notification still appears but the server receives no request at all.
        assertTrue(server.requests().isEmpty())
    }
}
