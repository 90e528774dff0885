/*
 * Runs RestDataSource over the Retrofit from AppRetrofit against the server from StandInRule,
 * blocking on each result. A new RestDataSource is built before each test.
 */
package com.norbevex.models.rest

import com.norbevex.config.ServerSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.norbevex.StandInRule
import org.junit.Rule

/** The app's rest layer (on AppModule's Retrofit) against the stand-in server, reached through the ServerSetting seam. */
@RunWith(RobolectricTestRunner::class)
class StandInRestTest {
    @get:Rule
    val standIn = StandInRule()
    private val server get() = standIn.server
    private lateinit var rest: RestDataSource

    @Before
    fun start() {
        rest = RestDataSource(AppRetrofit.create())
    }

    @Test
    fun aProfileComesFromTheServerTheSettingNames() {
        // blockingGet waits for the call's single result on the test thread.
        val profile = rest.getUserProfile("sara").blockingGet()
        assertEquals("Sara Studio", profile.name)
        // The picture URL must start with the server's URL.
        assertTrue(profile.pic_m.startsWith(server.url()))
    }

    @Test(expected = NoSuchElementException::class)
    fun anUnknownUserHasNoProfile() {
        // The test expects blockingGet to throw NoSuchElementException, so no profile object comes
        // back for an unknown user.
        rest.getUserProfile("nobody").blockingGet()
    }
}
