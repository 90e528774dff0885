package com.norbevex.models.rest

import com.norbevex.AppStart
import com.norbevex.config.ServerSetting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        AppStart.setDeviceId()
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
