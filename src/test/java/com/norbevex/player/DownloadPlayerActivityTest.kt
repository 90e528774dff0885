/*
 * Opens DownloadPlayerActivity with a play link and checks that it plays the downloaded file
 * through VideoService's player, and that its controls move to a notification when the screen is
 * paused. Links that lack their file, or that use another host, finish the activity at once. setUp
 * registers a real VideoService built by Robolectric as the bind target, so the activity and the
 * service share one player instance.
 */
package com.norbevex.player

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.garrinix.downloadmanager.core.FileDownloader
import com.norbevex.AppStart
import com.norbevex.services.VideoService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DownloadPlayerActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var service: VideoService

    @Before
    fun setUp() {
        // The system binds the background-playback service the player asks for.
        service = Robolectric.buildService(VideoService::class.java).create().get()
        // This registration is what lets the activity's bindService call reach this service
        // instance and its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VideoService::class.java), service.onBind(null))
    }

    private fun play(link: String) =
            Robolectric.buildActivity(DownloadPlayerActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtra("name", "[Trail]"))

    @Test
    fun thePlayLinkPlaysTheDownloadedFileThroughTheBackgroundService() {
        // The file is created under the name given as file_id in the link, so the activity finds
        // it; 64 zero bytes are enough because only the path is checked.
        val file = FileDownloader.getDownloadFile("kP2xD_360p.mp4", null, false)
        file.writeBytes(ByteArray(64))
        val controller = play("saba://play?file_id=kP2xD_360p.mp4").setup()
        AppStart.settle(500)
        val activity = controller.get()

        // Same instance, not an equal copy: the activity plays through the service's player.
        assertSame(service.mPlayer, activity.mVideoPlayer)
        assertEquals(file.absolutePath, activity.mVideoPlayer.currentMediaItem!!.playbackProperties!!.uri.toString())

        // Leaving the screen keeps playing and puts the controls in a notification.
        controller.pause()
        // Robolectric records startService calls instead of running them. This loop drains that
        // queue and hands each VideoService start to the service by hand, skips starts for other
        // classes, and ends when nextStartedService returns null.
        while (true) {
            val next = shadowOf(app).nextStartedService ?: break
            if (next.component?.className == VideoService::class.java.name) service.onStartCommand(next, 0, 1)
        }
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(VideoService.NOTIFICATION_ID)
        assertNotNull(notification)
        // Tapping the notification must lead back to DownloadPlayerActivity.
        assertEquals(Intent(app, DownloadPlayerActivity::class.java).component, shadowOf(notification.contentIntent).savedIntent.component)
    }

    @Test
    fun aLinkWithoutItsFileOrOfAnotherHostCloses() {
        // No file named "missing_360p.mp4" exists, and "groupPlay" is a different host; both
        // activities end up finishing during setup.
        assertTrue(play("saba://play?file_id=missing_360p.mp4").setup().get().isFinishing)
        assertTrue(play("saba://groupPlay?group=g").setup().get().isFinishing)
    }
}
