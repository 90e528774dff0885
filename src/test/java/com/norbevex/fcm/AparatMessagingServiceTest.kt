/*
 * Starts AparatMessagingService with intents shaped like Firebase messaging broadcasts and checks
 * what the service leaves behind: a posted notification or a stored token. deliver starts the
 * service, then polls done with short AppStart.settle steps for up to five seconds of wall-clock
 * time, so work finished after startCommand returns is waited for. A test goes on after the
 * deadline even if done is still false. The tap tests take the notification's PendingIntent,
 * launch the intent it saved, and search what MainActivity then starts.
 */
package com.norbevex.fcm

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.garrinix.app.SabaApp
import com.norbevex.AppStart
import com.norbevex.PlayerAreaSupport
import com.norbevex.StandInRule
import com.norbevex.app.VideoPlayerActivity
import com.norbevex.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push message becomes a notification whose tap opens the main screen, which opens the pushed item. */
@RunWith(RobolectricTestRunner::class)
class AparatMessagingServiceTest {
    @get:Rule
    val standIn = StandInRule()

    private fun deliver(intent: Intent) {
        // create, then startCommand with flags 0 and start id 1, once per delivered intent.
        Robolectric.buildService(AparatMessagingService::class.java, intent).create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end && !done(intent)) AppStart.settle(100)
    }

    /**
     * For a token intent, done means pftoken is present in the global prefs. For any other intent,
     * it means a notification whose title equals the intent's title extra has been posted.
     */
    private fun done(intent: Intent) = if (intent.action == "com.google.firebase.messaging.NEW_TOKEN")
        SabaApp.getInstance().globalSharedPref.getString("pftoken", null) != null
    else shadowOf(notifications()).allNotifications.any { shadowOf(it).contentTitle == intent.getStringExtra("title") }

    private fun notifications() =
        RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Test
    fun theShownOfTwoPushedVideosIsNotifiedAndItsTapOpensThePlayer() {
        // Two movie pushes in a row; the test expects a single notification afterwards, showing
        // the second push.
        deliver(Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/all")
            .putExtra("type", "movie").putExtra("itemid", "first").putExtra("title", "An earlier push"))
        deliver(Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/all")
            .putExtra("type", "movie").putExtra("itemid", "hB4nE").putExtra("title", "Derby highlights")
            .putExtra("body", "The derby in five minutes"))
        val notification = shadowOf(notifications()).allNotifications.single()
        assertEquals("Derby highlights", shadowOf(notification).contentTitle)

        // savedIntent is the intent wrapped in the PendingIntent; its target is MainActivity, not
        // the player.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        val main = AppStart.launchIntent(tap)
        AppStart.settle(1000)
        // nextStartedActivity returns null once none are left, which ends the sequence; first
        // throws if no player intent came before that.
        val opened = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == VideoPlayerActivity::class.java.name }
        assertEquals("hB4nE", opened.getStringExtra("SVUI"))
    }

    @Test
    fun aPushedDirectVideosTapPlaysItsUrlInTheDirectUrlPlayer() {
        // For direct_video, itemid carries the stream URL itself rather than a uid.
        val stream = standIn.server.url() + "/media/hls/kP2xD.m3u8"
        deliver(Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/all")
            .putExtra("type", "direct_video").putExtra("itemid", stream).putExtra("title", "Trail live"))
        val tap = shadowOf(shadowOf(notifications()).allNotifications.single().contentIntent).savedIntent
        val main = AppStart.launchIntent(tap)
        AppStart.settle(1000)
        // The test expects PlayerAreaSupport.preparedByModernPlayer, given the started intent's
        // directVideo link, to return the pushed stream URL.
        val link = generateSequence { shadowOf(main).nextStartedActivity }.first { it.data?.host == "directVideo" }.dataString!!
        assertEquals(stream, PlayerAreaSupport.preparedByModernPlayer(link))
    }

    @Test
    fun aNewTokenIsStored() {
        // The token extra is expected under the pftoken key.
        deliver(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t-42"))
        assertEquals("t-42", SabaApp.getInstance().globalSharedPref.getString("pftoken", null))
    }
}
