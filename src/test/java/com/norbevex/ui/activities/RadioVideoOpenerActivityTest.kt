/*
 * Checks that RadioVideoOpenerActivity finishes at once and forwards its extras: the intent it
 * starts is built into VideoPlayerActivity, which must report the video uid from SVUI and the
 * start position from ERP.
 */
package com.norbevex.ui.activities

import android.content.Intent
import com.norbevex.AppStart
import com.norbevex.app.VideoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.junit.Rule
import com.norbevex.StandInRule

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RadioVideoOpenerActivityTest {
    @get:Rule
    val standIn = StandInRule()
    private val server get() = standIn.server
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun opensThePlayerOfItsVideoAtTheGivenPosition() {
        val opener = Robolectric.buildActivity(RadioVideoOpenerActivity::class.java,
                Intent(app, RadioVideoOpenerActivity::class.java).putExtra("SVUI", "wC3fM").putExtra("ERP", 42000L)).setup().get()
        assertTrue(opener.isFinishing)

        val forwarded = shadowOf(opener).nextStartedActivity
        // The forwarded intent is the only input the player gets here.
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, forwarded).setup().get()
        AppStart.settle(3000)
        assertEquals(42000L, player.startPosition)
        assertEquals("wC3fM", player.video.uid)
    }
}
