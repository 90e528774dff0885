/*
 * Launches the main screen through AppStart against a StandInServer started for each test, and
 * checks what MainPresenter does with the server's replies. The cases are signing out a refused
 * session, dropping a downloaded update and offering a store update. Unlike the tests that use
 * StandInRule, this class runs the server itself: it sets ServerSetting.PROPERTY after starting it
 * and clears the property before stopping it. The store test calls stop first, then starts a new
 * server on an edited copy of the data file.
 */
package com.norbevex.mvp.presenters

import android.app.Notification
import android.app.NotificationManager
import com.garrinix.service.UpdateService
import com.garrinix.util.Prefs
import com.norbevex.AppStart
import com.norbevex.R
import com.norbevex.config.ServerSetting
import com.norbevex.model.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.StandInServer
import java.io.File

/** MainPresenter's branches, reached as the main screen runs them against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainPresenterTest {
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer.start(0)
        // The property gives the app the server's URL.
        System.setProperty(ServerSetting.PROPERTY, server.url())
    }

    @After
    fun stop() {
        System.clearProperty(ServerSetting.PROPERTY)
        server.stop()
    }

    @Test
    fun aUserWhoseSessionTheServerRefusesIsSignedOut() {
        // A user signed in only on the device; the test expects the server to refuse this session,
        // which leaves getCurrentUser null.
        User.signIn(User().apply { mUserName = "demo"; mName = "Demo" })
        AppStart.launch(null)
        AppStart.settle(2500)
        assertNull(User.getCurrentUser())
    }

    @Test
    fun aDownloadedUpdateNotSignedLikeTheAppIsDropped() {
        val app = RuntimeEnvironment.getApplication()
        AppStart.launch(null)
        AppStart.settle(2500)
        // no file yet: the presenter starts the download service for the offered package
        val download = shadowOf(app).nextStartedService
        assertEquals(UpdateService::class.java.name, download.component!!.className)
        // Robolectric records started services without running them, so the service is built and
        // started by hand from the recorded intent.
        Robolectric.buildService(UpdateService::class.java, download).create().startCommand(0, 1)
        // key_update_in_progress is true while the download runs; the loop waits up to eight
        // seconds of wall-clock time for it to clear.
        assertTrue(Prefs.getBoolean("key_update_in_progress", false))
        val end = System.currentTimeMillis() + 8000
        while (Prefs.getBoolean("key_update_in_progress", false) && System.currentTimeMillis() < end) AppStart.settle(100)
        // The default is true here, so a missing key also fails the check.
        assertFalse(Prefs.getBoolean("key_update_in_progress", true))
        // The downloaded package must be gone from the cache's update folder, and no download
        // location may be kept.
        assertFalse(File(app.cacheDir, "update/4.6.0.apk").exists())
        assertEquals("", Prefs.getString("key_update_download_location", ""))
        // the failure is told in the notification bar
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // The last posted notification's text must be the app's update_app_model_error string.
        assertEquals(app.getString(R.string.update_app_model_error), posted.last().extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun aStoreUpdateIsOfferedAtTheTopOfHome() {
        // Shuts the per-test server and clears the property before a new server is started below.
        stop()
        val data = File.createTempFile("standin", ".json").apply { deleteOnExit() }
        data.writeText(File("stubs/data/standin.json").readText()
            .replaceFirst("\"version\":", "\"store_url\": \"market://details?id=com.norbevex\", \"version\":"))
        server = StandInServer.start(0, data.toPath())
        System.setProperty(ServerSetting.PROPERTY, server.url())
        val activity = AppStart.launch(null)
        AppStart.settle(3000)
        // The test expects this text among those AppStart.shownTexts collects from the window's
        // views.
        assertTrue(AppStart.shownTexts(activity.window.decorView).contains("Faster home page.\nLive comments."))
    }
}
