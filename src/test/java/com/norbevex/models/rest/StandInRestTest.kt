package com.norbevex.models.rest

import android.provider.Settings
import com.norbevex.config.ServerSetting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StandInServer

/** The app's rest layer (on AppModule's Retrofit) against the stand-in server, reached through the ServerSetting seam. */
@RunWith(RobolectricTestRunner::class)
class StandInRestTest {
    private lateinit var server: StandInServer
    private lateinit var rest: RestDataSource

    @Before
    fun start() {
        server = StandInServer.start(0)
        System.setProperty(ServerSetting.PROPERTY, server.url())
        // AuthenticationInterceptor sends the device's ANDROID_ID, which Robolectric leaves empty
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5e1f0c3a9b7d2e46")
        rest = RestDataSource(AppRetrofit.create())
    }

    @After
    fun stop() {
        System.clearProperty(ServerSetting.PROPERTY)
        server.stop()
    }

    @Test
    fun aProfileComesFromTheServerTheSettingNames() {
        val profile = rest.getUserProfile("sara").blockingGet()
        assertEquals("Sara Studio", profile.name)
        assertTrue(profile.pic_m.startsWith(server.url()))
    }

    @Test(expected = NoSuchElementException::class)
    fun anUnknownUserHasNoProfile() {
        rest.getUserProfile("nobody").blockingGet()
    }
}
