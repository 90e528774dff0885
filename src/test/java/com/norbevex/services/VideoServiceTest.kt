/*
 * Drives VideoService by calling onStartCommand with the intents its notification buttons would
 * send. It checks the player's playWhenReady and the notification posted under NOTIFICATION_ID.
 * EXTRA_FIRE_NOTIFICATION decides whether a control posts a notification, and
 * EXTRA_DISMISS_NOTIFICATION removes it. The last two tests check that PlayerService returns no
 * binder, and that a binder outliving its VideoService returns no player.
 */
package com.norbevex.services

import android.app.NotificationManager
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * Builds a control intent carrying the action code and the flag that decides whether the
     * notification is posted.
     */
    private fun control(action: Int, fire: Boolean) = Intent(app, VideoService::class.java)
            .putExtra(VideoService.ACTION_PLAYER_CONTROL, action).putExtra(VideoService.EXTRA_FIRE_NOTIFICATION, fire)

    @Test
    fun notificationButtonsDriveThePlayerAndDismissalClearsTheNotification() {
        val service = Robolectric.buildService(VideoService::class.java).create().get()

        // Start ids 1, 2 and 3 increase across the calls, as they would for successive real
        // starts.
        service.onStartCommand(control(VideoService.PAUSE, true).putExtra(VideoService.EXTRA_TITLE, "Trail"), 0, 1)
        assertFalse(service.mPlayer!!.playWhenReady)
        assertTrue(notifications.getNotification(VideoService.NOTIFICATION_ID) != null)

        service.onStartCommand(control(VideoService.PLAY, true), 0, 2)
        assertTrue(service.mPlayer!!.playWhenReady)

        // This intent carries no player control, only the dismiss flag.
        service.onStartCommand(Intent(app, VideoService::class.java).putExtra(VideoService.EXTRA_DISMISS_NOTIFICATION, true), 0, 3)
        assertNull(notifications.getNotification(VideoService.NOTIFICATION_ID))
    }

    @Test
    fun withoutTheFireExtraAControlPostsNoNotification() {
        val service = Robolectric.buildService(VideoService::class.java).create().get()
        service.onStartCommand(control(VideoService.PLAY, false), 0, 1)
        assertTrue(service.mPlayer!!.playWhenReady)
        // With the flag false the player still starts, but no notification of any id is posted.
        assertEquals(0, notifications.allNotifications.size)
    }

    @Test
    fun thePlayerServiceGivesBindersNothingToCall() {
        assertNull(Robolectric.buildService(PlayerService::class.java).create().get().onBind(Intent()))
    }

    @Test
    fun aDestroyedServiceHandsOutNoPlayer() {
        val controller = Robolectric.buildService(VideoService::class.java).create()
        // The binder is taken before destroy, so the check shows that it stops handing out the
        // player rather than keeping a stale one.
        val binder = controller.get().onBind(null) as VideoService.VideoServiceBinder
        controller.destroy()
        assertNull(binder.getPlayer())
    }
}
