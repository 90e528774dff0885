package com.norbevex.ui.activities

import android.content.Intent
import com.norbevex.AppStart
import com.norbevex.app.VideoPlayerActivity
import com.norbevex.config.ServerSetting
import org.junit.After
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RadioVideoOpenerActivityTest {
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StandInServer.start(0)
        System.setProperty(ServerSetting.PROPERTY, server.url())
        AppStart.setDeviceId()
    }

    @After
    fun tearDown() {
        System.clearProperty(ServerSetting.PROPERTY)
        server.stop()
    }

    @Test
    fun opensThePlayerOfItsVideoAtTheGivenPosition() {
        val opener = Robolectric.buildActivity(RadioVideoOpenerActivity::class.java,
                Intent(app, RadioVideoOpenerActivity::class.java).putExtra("SVUI", "wC3fM").putExtra("ERP", 42000L)).setup().get()
        assertTrue(opener.isFinishing)

        val forwarded = shadowOf(opener).nextStartedActivity
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, forwarded).setup().get()
        AppStart.settle(3000)
        assertEquals(42000L, player.startPosition)
        assertEquals("wC3fM", player.video.uid)
    }
}
