/*
 * Drives FileDownloadService through its static request and pause calls against the test server.
 * Each test issues a request, then lets PlayerAreaSupport.deliver run the queued work until a
 * condition holds or a time passes. It then checks the stored status, the file on disk, broadcasts
 * and started activities. The cases cover a full download and its announcement, opening a finished
 * file, pause and resume, a path the server lacks, and a port with no listener.
 */
package com.garrinix.service

import com.garrinix.downloadmanager.core.DownloadStatus
import com.garrinix.downloadmanager.core.FileDownloader
import com.garrinix.downloadmanager.db.FileDownloadDatabase
import android.net.Uri
import com.norbevex.PlayerAreaSupport
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.norbevex.StandInRule
import org.junit.Rule

@RunWith(RobolectricTestRunner::class)
class FileDownloadServiceTest {
    @get:Rule
    val standIn = StandInRule()
    private val server get() = standIn.server
    private lateinit var service: FileDownloadService
    private val db get() = FileDownloadDatabase.getInstance()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Each test starts from a new database instance, so statuses from earlier tests are not
        // read.
        FileDownloadDatabase.instance = null
        PlayerAreaSupport.giveStorage()
        service = Robolectric.buildService(FileDownloadService::class.java).create().get()
    }

    /**
     * Every request made through this helper uses the title "Trail", empty additional info and the
     * player_activity source.
     */
    private fun request(id: String, path: String) =
            FileDownloadService.requestDownload(id, server.url() + path, "Trail", "", "player_activity", server.url() + "/media/img/video/kP2xD.png")

    private fun served(path: String) =
            OkHttpClient().newCall(Request.Builder().url(server.url() + path).build()).execute().body()!!.bytes()

    @Test
    fun downloadsTheServedFileAnnouncesItAndOpensItWhenAskedAgain() {
        request("kP2xD_360p.mp4", "/media/video/kP2xD-360p.mp4")
        // Waits for the FINISHED broadcast, which marks the end of the download.
        PlayerAreaSupport.deliver(service) { shadowOf(app).broadcastIntents.any { it.action == "com.garrinix.downloader.FINISHED" } }

        assertEquals(DownloadStatus.SUCCESS, db.getFileStatusFromDatabase("kP2xD_360p.mp4"))
        assertArrayEquals(served("/media/video/kP2xD-360p.mp4"), FileDownloader.getDownloadFile("kP2xD_360p.mp4", null, false).readBytes())
        val finished = shadowOf(app).broadcastIntents.single { it.action == "com.garrinix.downloader.FINISHED" }
        // Exactly one FINISHED broadcast is sent, and it carries the file id under the DFI extra.
        assertEquals("kP2xD_360p.mp4", finished.getStringExtra("DFI"))

        // Requesting the finished file again starts an activity with the play link for its id.
        request("kP2xD_360p.mp4", "/media/video/kP2xD-360p.mp4")
        PlayerAreaSupport.deliver(service, 2000)
        assertEquals("saba://play?file_id=kP2xD_360p.mp4", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun aFinishedDownloadForTheModernPlayerOpensItsFileThere() {
        // The options ask for the modern player, and the same options go into both the stored row
        // and the request.
        val options = """{"player_type":"modern"}"""
        val file = FileDownloader.getDownloadFile("kP2xD_360p.mp4", null, false)
        // The 2048 bytes on disk give the stored SUCCESS row an existing file.
        file.writeBytes(ByteArray(2048))
        db.saveFileInfo("kP2xD_360p.mp4", server.url() + "/media/video/kP2xD-360p.mp4", "Trail", null, options, false, DownloadStatus.SUCCESS, "")

        FileDownloadService.requestDownload("kP2xD_360p.mp4", server.url() + "/media/video/kP2xD-360p.mp4", "Trail", options, "downloads_list_play", "")
        PlayerAreaSupport.deliver(service, 2000)
        val link = shadowOf(app).nextStartedActivity.dataString!!
        // The link started for the modern player resolves to the file URI of the local copy.
        assertEquals(Uri.fromFile(file).toString(), PlayerAreaSupport.preparedByModernPlayer(link))
    }

    @Test
    fun aPausedDownloadStaysPausedUntilRequestedAgain() {
        request("tR9cW_720p.mp4", "/media/video/tR9cW-720p.mp4")
        // The service intent queued by the request is handed to onStartCommand now, so the pause
        // is issued after the service has taken the request.
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        FileDownloadService.pauseDownload(db.getDownloadedFile("tR9cW_720p.mp4"))
        PlayerAreaSupport.deliver(service, 2000)
        assertEquals(DownloadStatus.PAUSED, db.getFileStatusFromDatabase("tR9cW_720p.mp4"))
        // A paused download leaves no file at the target path.
        assertTrue(!FileDownloader.getDownloadFile("tR9cW_720p.mp4", null, false).exists())

        // A second request resumes the download until SUCCESS, and the file then matches the
        // served bytes.
        request("tR9cW_720p.mp4", "/media/video/tR9cW-720p.mp4")
        PlayerAreaSupport.deliver(service) { db.getFileStatusFromDatabase("tR9cW_720p.mp4") == DownloadStatus.SUCCESS }
        assertArrayEquals(served("/media/video/tR9cW-720p.mp4"), FileDownloader.getDownloadFile("tR9cW_720p.mp4", null, false).readBytes())
    }

    @Test
    fun aFileTheServerLacksEndsAsNotFoundWithoutAnnouncement() {
        request("nope_360p.mp4", "/media/video/nope-360p.mp4")
        PlayerAreaSupport.deliver(service) { db.getFileStatusFromDatabase("nope_360p.mp4") == DownloadStatus.FAILED_NOT_FOUND }
        assertEquals(DownloadStatus.FAILED_NOT_FOUND, db.getFileStatusFromDatabase("nope_360p.mp4"))
        // A file the server lacks is not announced as finished.
        assertTrue(shadowOf(app).broadcastIntents.none { it.action == "com.garrinix.downloader.FINISHED" })
    }

    @Test
    fun aDownloadFromAServerThatCannotBeReachedEndsAsFailed() {
        // ServerSocket(0) takes a free port and use closes it at once, so nothing is listening
        // there when the download connects.
        val closedPort = java.net.ServerSocket(0).use { it.localPort }
        FileDownloadService.requestDownload("gone_360p.mp4", "http://127.0.0.1:$closedPort/media/video/gone-360p.mp4", "Trail", "", "player_activity", "")
        // An unreachable server ends in FAILED, not FAILED_NOT_FOUND.
        PlayerAreaSupport.deliver(service) { db.getFileStatusFromDatabase("gone_360p.mp4") == DownloadStatus.FAILED }
        assertEquals(DownloadStatus.FAILED, db.getFileStatusFromDatabase("gone_360p.mp4"))
    }
}
