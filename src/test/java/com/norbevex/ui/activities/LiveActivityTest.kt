/*
 * Opens LiveActivity in its list mode, with a list address plus the get_stream and init addresses.
 * It checks the order of the titles shown and that tapping a row starts NewLivePlayerActivity for
 * that live. A list address the server does not know must show the error view.
 */
package com.norbevex.ui.activities

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norbevex.AppStart
import com.norbevex.R
import com.norbevex.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LiveActivityTest {
    @get:Rule
    val standIn = StandInRule()
    private val server get() = standIn.server

    private fun openList(listAddress: String): LiveActivity {
        val base = server.url() + "/fa/v2/live/live/"
        // The player and go-live addresses share the same base; only the list address changes
        // between tests.
        val intent = LiveActivity.listStarter(RuntimeEnvironment.getApplication(), listAddress, base + "get_stream", base + "init/")
        val activity = Robolectric.buildActivity(LiveActivity::class.java, intent).setup().get()
        AppStart.settle(2500)
        return activity
    }

    @Test
    fun `the list shows the lives on air first and a tap opens the live`() {
        val activity = openList(server.url() + "/fa/v2/live/live/list")
        val list = activity.findViewById<RecyclerView>(R.id.fragment_base_rv)
        // Only the laid-out children are read, so this is the order of the rows placed in the
        // 360x640 dp window set by @Config.
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.livelist_item_title_tv).text.toString() }

        // "Sunday unplugged" comes first, since the lives on air are listed first.
        assertEquals(listOf("Sunday unplugged", "Pre-match talk", "Eclipse watch"), titles)
        // The click goes to the gradient view of the first row, the row for "Sunday unplugged".
        list.getChildAt(0).findViewById<View>(R.id.livelist_item_gradient_view).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NewLivePlayerActivity::class.java.name, started.component!!.className)
        // The started intent's path carries the first row's live code, L2001.
        assertEquals("/live/L2001", started.data!!.path)
    }

    @Test
    fun `a list address the server does not know shows the error view`() {
        val activity = openList(server.url() + "/fa/v2/live/live/nolist")

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.error_view_title_tv).visibility)
    }
}
