/*
 * Drives NewLivePlayerActivity under Robolectric against the server that StandInRule provides, and
 * asserts on the views of each live code it opens. open() builds the activity from the intent
 * returned by NewLivePlayerActivity.starter and keeps its controller. It calls AppStart.settle
 * before returning the activity, so the assertions see what the screen shows after that call.
 * Other room members are LiveStandIn.Viewer objects kept in viewers. stop() tears down the
 * activity, closes every viewer and signs the user out, so no activity, viewer or sign-in carries
 * over into the next test. The home feed test does not use open(): it launches the main screen and
 * checks the intent that its live row starts.
 */
package com.norbevex.ui.activities

import com.norbevex.StandInSession
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norbevex.AppStart
import com.norbevex.LiveStandIn
import com.norbevex.R
import com.norbevex.model.User
import com.norbevex.ui.adapters.LiveCommentAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import com.norbevex.StandInRule
import org.junit.Rule

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewLivePlayerActivityTest {
    @get:Rule
    val standIn = StandInRule()
    /**
     * A getter, so each read asks standIn.server again instead of keeping one value from when the
     * test object was built.
     */
    private val server get() = standIn.server
    /**
     * Stays null in tests that never call open(), such as the home feed test, which is why stop()
     * uses safe calls.
     */
    private var controller: ActivityController<NewLivePlayerActivity>? = null
    private val viewers = mutableListOf<LiveStandIn.Viewer>()

    @After
    fun stop() {
        // Lifecycle calls run in the order pause, stop, destroy, and all three are skipped when no
        // activity was built.
        controller?.pause()?.stop()?.destroy()
        viewers.forEach { it.close() }
        User.signOut()
    }

    private fun open(liveCode: String): NewLivePlayerActivity {
        val app = RuntimeEnvironment.getApplication()
        // setup() takes the activity through create, start and resume before any view is read.
        controller = Robolectric.buildActivity(NewLivePlayerActivity::class.java, NewLivePlayerActivity.starter(app, liveCode, "")).setup()
        AppStart.settle(3000)
        return controller!!.get()
    }

    /**
     * Returns the text of the TextView with that id as a plain String.
     */
    private fun NewLivePlayerActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Casts the list's adapter to LiveCommentAdapter and maps its items to their comment strings,
     * in adapter order.
     */
    private fun NewLivePlayerActivity.comments() =
            (findViewById<RecyclerView>(R.id.live_player_comments_rv).adapter as LiveCommentAdapter).mItems.map { it.comment }

    @Test
    fun `a live on air shows its title, streamer and viewer count and plays its stream`() {
        val activity = open("L2001")

        assertEquals("Sunday unplugged", activity.text(R.id.live_player_title_tv))
        assertEquals("Sara Studio", activity.text(R.id.live_player_username_tv))
        // Only this activity has joined the room, so the count is 1.
        assertEquals("1", activity.text(R.id.live_player_visitcount_tv))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.video_play_activity_player_view).visibility)
        // The ingest label holds the HLS URL, which is the server base followed by
        // /media/live/L2001.m3u8.
        assertEquals(server.url() + "/media/live/L2001.m3u8", activity.text(R.id.live_controls_ingest_point_tv))
        // An empty last-exception label means the player reported no error.
        assertEquals("", activity.text(R.id.live_controls_last_exception_tv))
    }

    @Test
    fun `comments go through the room both ways and the viewer count follows who joins`() {
        StandInSession.signIn(server, "demo")
        val activity = open("L2001")
        // Reza joins with his own token, so after the next settle the count goes from 1 to 2.
        viewers += LiveStandIn.Viewer(server, "L2001", "reza", StandInSession.token(server, "reza"))
        AppStart.settle(1500)
        assertEquals("2", activity.text(R.id.live_player_visitcount_tv))

        activity.findViewById<EditText>(R.id.live_player_comment_et).setText("hello room")
        activity.findViewById<View>(R.id.live_player_commentsend_btn).performClick()
        viewers[0].comment("hi from reza")
        AppStart.settle(1500)

        // Filtering on the exact text checks that reza received the sent comment exactly once.
        assertEquals(listOf("hello room"), viewers[0].comments.filter { it == "hello room" })
        // containsAll ignores order and any other comments already in the list, so the screen
        // shows both the sent comment and the received one.
        assertTrue(activity.comments().containsAll(listOf("hello room", "hi from reza")))
    }

    @Test
    fun `a guest may not comment and is offered sign-in`() {
        val activity = open("L2001")

        // With no sign-in, the login overlay view is visible.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.live_player_login_transparent_view).visibility)
    }

    @Test
    fun `a live not started shows its message instead of the player`() {
        val activity = open("L2003")

        assertEquals("Not started yet", activity.text(R.id.live_nolive_message_tv))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.video_play_activity_player_view).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.live_player_countdown_layout).visibility)
    }

    @Test
    fun `the streamer ending the live reaches the player through the room`() {
        val activity = open("L2001")
        val token = StandInSession.token(server, "sara")
        // Calls the status endpoint as the streamer sara, using her token and
        // ON_PUBLISH_DONE_CLIENT. readText is what sends the request, and it throws on an HTTP
        // error status. The activity itself only learns of the change through the room.
        URL(server.url() + "/fa/v2/live/live/change_status/live_code/L2001/luser/sara/ltoken/$token/connection_status/ON_PUBLISH_DONE_CLIENT").readText()
        AppStart.settle(1500)

        // The ended message replaces the player, which becomes GONE.
        assertEquals("This live has ended", activity.text(R.id.live_nolive_message_tv))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.video_play_activity_player_view).visibility)
    }

    @Test
    fun `an unknown live reports the failure in a dialog`() {
        open("L9999")

        // getLatestDialog returns null when no dialog was shown, so in that case this line fails
        // with a NullPointerException rather than an assertion error.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun `the home feed's live row opens the live`() {
        val main = AppStart.launch(null)
        AppStart.settle(3000)
        // Takes the first live title that is shown anywhere in the window; first() throws if there
        // is none.
        var item = allViews(main.window.decorView).first { it.id == R.id.item_live_title && it.isShown }
        // Climbs from the title up to the direct child of a RecyclerView, which is the row that
        // handles the click.
        while (item.parent !is RecyclerView) item = item.parent as View

        item.performClick()

        val started = shadowOf(main).nextStartedActivity
        assertEquals(NewLivePlayerActivity::class.java.name, started.component!!.className)
        // The path /live/L2001 ties the tapped row to live code L2001.
        assertEquals("/live/L2001", started.data!!.path)
    }

    private fun allViews(view: View): List<View> =
            if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else listOf(view)
}
