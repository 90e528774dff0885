/*
 * Starts VideoUploadService with each start action and watches the effects: the status of the
 * upload row, the notification under args.notificationId, and the videos the server lists for user
 * "demo". send builds each service and keeps its controller so stop can destroy it after the test.
 * For compression, the upload service only asks for VideoCompressService to start. The test builds
 * that service from the recorded intent, and the upload then goes on with the compressed copy.
 */
package com.norbevex.services

import com.norbevex.StandInSession
import android.app.NotificationManager
import android.content.Context
import android.media.MediaFormat
import com.norbevex.R
import com.norbevex.UploadStandIn
import com.norbevex.UploadStandIn.await
import com.norbevex.UploadStandIn.status
import com.norbevex.commons.UPLOAD_STATUS
import com.norbevex.commons.UploadInfoArgs
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File
import com.norbevex.StandInRule
import org.junit.Rule

/** The upload service from its start actions against the stand-in: rows, notifications and the server's videos. */
@RunWith(RobolectricTestRunner::class)
class VideoUploadServiceTest {
    @get:Rule
    val standIn = StandInRule()
    private val server get() = standIn.server
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every controller created by send or by the compression test, destroyed in stop.
     */
    private val services = ArrayList<ServiceController<*>>()
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @After
    fun stop() {
        // a service left alive stays on the event bus and would take the next test's events
        services.forEach { it.destroy() }
    }

    /**
     * The default content cycles through 0 to 96, for example byte 97 is 0 and byte 100 is 3, so a
     * byte-for-byte comparison can tell this file from other data.
     */
    private fun video(bytes: ByteArray = ByteArray(3000) { (it % 97).toByte() }) =
        File(app.filesDir, "harbour.mp4").apply { writeBytes(bytes) }

    private fun args(file: File) = UploadInfoArgs(file.absolutePath, "Harbour at dawn", "Boats leaving", "sea - boats", "2", "yes",
        "3 KB", mimeType = "video/mp4", duration = "4")

    private fun send(action: String, args: UploadInfoArgs) {
        val intent = VideoUploadService.starter(app, action, args)
        // Start ids count up as services.size + 1, so the first service gets 1, the next 2, and so
        // on.
        services += Robolectric.buildService(VideoUploadService::class.java, intent).create().startCommand(0, services.size + 1)
    }

    /**
     * The server's video list for user "demo"; the tests read entry 0 as the newest upload.
     */
    private fun demoVideos() = JSONObject(UploadStandIn.get(server, "/etc/api/videobyuser/username/demo")).getJSONArray("videobyuser")

    @Test
    fun startUploadPostsTheFileAndTheServerListsTheNewVideo() {
        StandInSession.signIn(server)
        val file = video()
        val args = args(file)
        send(VideoUploadService.ACTION_START_UPLOAD, args)

        // await returns whether the condition came true, and asserting it makes a timeout fail the
        // test instead of passing silently.
        assertTrue(await { status(file.absolutePath) == UPLOAD_STATUS.DONE })
        val newest = demoVideos().getJSONObject(0)
        assertEquals("Harbour at dawn", newest.getString("title"))
        assertEquals("sea - boats", newest.getString("tag_str"))
        assertEquals("2", newest.getString("cat_id"))
        // The video is stored as uid + "-360p.mp4", and its bytes equal the original file because
        // this action uploads without compressing.
        assertArrayEquals(file.readBytes(), UploadStandIn.bytes(server, "/media/video/${newest.getString("uid")}-360p.mp4"))
        assertTrue(await { notifications.getNotification(args.notificationId) != null })
        assertEquals(app.getString(R.string.upload_file_succeeded),
            notifications.getNotification(args.notificationId).extras.getString("android.title"))
    }

    @Test
    fun aSignedOutUploadIsRefusedByTheFormAndMarkedFailed() {
        val file = video()
        val args = args(file)
        send(VideoUploadService.ACTION_START_UPLOAD, args)

        assertTrue(await { status(file.absolutePath) == UPLOAD_STATUS.FAILED })
        assertEquals(app.getString(R.string.upload_failed), notifications.getNotification(args.notificationId).extras.getString("android.title"))
        assertEquals("Please sign in first", notifications.getNotification(args.notificationId).extras.getCharSequence("android.text").toString())
        // The count stays at 1, the one video the server already lists for "demo", so nothing was
        // added.
        assertEquals(1, demoVideos().length())
    }

    @Test
    fun stopUploadMarksTheRowCancelledAndDropsItsNotification() {
        val file = video()
        val args = args(file)
        // No start action is sent first; the stop action alone must leave the row CANCELLED and no
        // notification behind.
        send(VideoUploadService.ACTION_STOP_UPLOAD, args)

        assertTrue(await { status(file.absolutePath) == UPLOAD_STATUS.CANCELLED })
        assertNull(notifications.getNotification(args.notificationId))
    }

    @Test
    fun compressionWritesTheCompressedCopyWhichIsThenUploaded() {
        StandInSession.signIn(server)
        val file = video()
        // 1200 bytes of 7, unlike the source file's cycling pattern, so uploaded bytes equal to
        // these prove that the compressed copy was sent and not the original.
        val samples = ByteArray(1200) { 7 }
        // Registers one 320x240 AVC track for the file's path, with samples as its data, for the
        // compressor's MediaExtractor to read.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.absolutePath),
            MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), samples)
        val args = args(file)
        send(VideoUploadService.ACTION_COMPRESS_START, args)

        // Waits until the upload service has queued a service start; by then the row must already
        // be COMPRESSING.
        assertTrue(await { shadowOf(app).peekNextStartedService() != null })
        assertEquals(UPLOAD_STATUS.COMPRESSING, status(file.absolutePath))
        val compress = shadowOf(app).nextStartedService
        assertEquals(VideoCompressService::class.java.name, compress.component!!.className)
        // Robolectric does not run queued services, so the test builds VideoCompressService from
        // the recorded intent and keeps it for cleanup.
        services += Robolectric.buildService(VideoCompressService::class.java, compress).create().startCommand(0, 1)

        assertTrue(await { status(file.absolutePath) == UPLOAD_STATUS.DONE })
        val uploaded = UploadStandIn.bytes(server, "/media/video/${demoVideos().getJSONObject(0).getString("uid")}-360p.mp4")
        assertArrayEquals(samples, uploaded)
        // the compressed copy is removed once the server took it
        assertTrue(!args.compressedCacheFile!!.exists())
    }

    @Test
    fun compressionOfAMissingFileFailsWithoutStartingTheCompressor() {
        // Nothing is ever written to gone.mp4.
        val args = args(File(app.filesDir, "gone.mp4"))
        send(VideoUploadService.ACTION_COMPRESS_START, args)

        assertTrue(await { notifications.getNotification(args.notificationId) != null })
        assertEquals(app.getString(R.string.file_to_upload_notfound),
            notifications.getNotification(args.notificationId).extras.getCharSequence("android.text").toString())
        // The start queue is empty, so no compressor start was requested.
        assertNull(shadowOf(app).nextStartedService)
    }
}
