/*
 * Launches the main screen and finds its single TvLiveFragment. One test counts the channel tiles,
 * and the other taps the first tile and follows the intent it starts to the stream URL.
 */
package com.norbevex.ui.fragments

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.norbevex.AppStart
import com.norbevex.PlayerAreaSupport
import com.norbevex.R
import com.norbevex.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TvLiveFragmentTest {
    @get:Rule
    val standIn = StandInRule()

    @Test
    fun `the main screen's TV page shows a tile for each channel`() {
        val main = AppStart.launch(null) as FragmentActivity
        AppStart.settle(3000)
        val tv = main.supportFragmentManager.fragments.filterIsInstance<TvLiveFragment>().single()

        // Three tiles, one per channel in the server's data.
        assertEquals(3, tv.requireView().findViewById<RecyclerView>(R.id.fragment_base_rv).adapter!!.itemCount)
    }

    @Test
    fun `a tapped channel plays its stream in the direct-URL player`() {
        val main = AppStart.launch(null) as FragmentActivity
        AppStart.settle(3000)
        val tv = main.supportFragmentManager.fragments.filterIsInstance<TvLiveFragment>().single()
        tv.requireView().findViewById<RecyclerView>(R.id.fragment_base_rv).findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // Reads started intents one by one until one has the host directVideo. The sequence ends
        // at the first null, so first() throws if no such intent was started.
        val link = generateSequence { shadowOf(main).nextStartedActivity }.first { it.data?.host == "directVideo" }.dataString!!
        // The URL that PlayerAreaSupport.preparedByModernPlayer returns for the link must be the
        // server base followed by /media/tv/news1.m3u8.
        assertEquals(standIn.server.url() + "/media/tv/news1.m3u8", PlayerAreaSupport.preparedByModernPlayer(link))
    }
}
