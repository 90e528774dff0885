/*
 * Drives the go-live screens against the rule's server. open() builds whichever activity the
 * intent names, then hands the preview's fake surface holder a created surface and a 720x1280 size
 * change, which Robolectric does not do by itself. The tests press the start, end, mute and more
 * controls. They read live L2003 back from the server's get_stream address. start registers one
 * back-facing camera; stop tears down the opened screen and signs out so no session carries into
 * the next test.
 */
package com.norbevex.ui.activities

import com.norbevex.StandInSession
import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.view.SurfaceView
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norbevex.AppStart
import com.norbevex.LiveStandIn
import com.norbevex.R
import com.norbevex.model.User
import com.norbevex.models.entities.LiveComment
import com.norbevex.ui.adapters.LiveCommentAdapter
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import com.norbevex.StandInRule
import org.junit.Rule

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GLRecordLiveActivityTest {
    @get:Rule
    val standIn = StandInRule()
    private val server get() = standIn.server
    private var controller: ActivityController<Activity>? = null

    @Before
    fun start() {
        // Registers camera 0 as back-facing, so the screen has a camera to open under Robolectric.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
    }

    @After
    fun stop() {
        // Safe calls, because controller stays null in tests that never call open().
        controller?.pause()?.stop()?.destroy()
        User.signOut()
    }

    private fun initAddress() = server.url() + "/fa/v2/live/live/init/"

    /** The go-live screen as MainActivity opens it (or [intent]), with the camera preview's surface made. */
    private fun open(intent: Intent = LegacyRecordLiveActivity.starter(RuntimeEnvironment.getApplication(), initAddress())!!): Activity {
        @Suppress("UNCHECKED_CAST")
        controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        AppStart.settle(2000)
        val holder = shadowOf(controller!!.get().findViewById<SurfaceView>(R.id.surface_view)).fakeSurfaceHolder
        // The callbacks are iterated over a copy, so a callback that changes the holder's list
        // during the call does not disturb the loop.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder); it.surfaceChanged(holder, 0, 720, 1280) }
        AppStart.settle(500)
        return controller!!.get()
    }

    /**
     * Reads the live's state straight from the server over a plain URL, not through the app, and
     * returns its "data" object.
     */
    private fun live(code: String) = JSONObject(URL(server.url() + "/fa/v2/live/live/get_stream/live_code/$code").readText()).getJSONObject("data")

    @Test
    fun `going live publishes the titled stream and ending it shows the summary`() {
        StandInSession.signIn(server, "nima")
        val activity = open()

        activity.findViewById<EditText>(R.id.stream_title_et).setText("Comet tonight")
        activity.findViewById<View>(R.id.start_live_btn).performClick()
        AppStart.settle(6000)

        // After starting, the server must report live L2003 as "connected" with the typed title.
        assertEquals("connected", live("L2003").getJSONObject("live_status").getString("type"))
        assertEquals("Comet tonight", live("L2003").getString("title"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_capture).visibility)

        activity.findViewById<View>(R.id.btn_capture).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.NEGATIVE).performClick()
        AppStart.settle(1500)

        assertEquals("ended", live("L2003").getJSONObject("live_status").getString("type"))
        assertEquals("Comet tonight", activity.findViewById<TextView>(R.id.view_final_live_info_title_tv).text.toString())
    }

    @Test
    fun `without a session the screen reports the server's refusal`() {
        open()

        // Without a session the init request is refused, and the screen shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun `the legacy camera screen goes live the same way`() {
        StandInSession.signIn(server, "nima")
        // The intent is built by hand with EXTRA_LIVE_INIT_URL, so open() builds
        // LegacyRecordLiveActivity directly.
        val activity = open(Intent(RuntimeEnvironment.getApplication(), LegacyRecordLiveActivity::class.java)
                .putExtra(LegacyRecordLiveActivity.EXTRA_LIVE_INIT_URL, initAddress()))

        activity.findViewById<View>(R.id.start_live_btn).performClick()
        AppStart.settle(3000)

        assertEquals("connected", live("L2003").getJSONObject("live_status").getString("type"))
    }

    @Test
    fun `the start-live action without an init address closes at once`() {
        // ACTION_START_LIVE with no init address extra: the activity is already finishing once
        // setup returns.
        val activity = Robolectric.buildActivity(LiveActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), LiveActivity::class.java).setAction(LiveActivity.ACTION_START_LIVE)).setup().get()

        assertTrue(activity.isFinishing)
    }

    @Test
    fun `a title the server refuses is reported and the live does not start`() {
        StandInSession.signIn(server, "nima")
        val activity = open()

        // A title of only spaces; the server answers "Empty title" and the status stays "nolive".
        activity.findViewById<EditText>(R.id.stream_title_et).setText("   ")
        activity.findViewById<View>(R.id.start_live_btn).performClick()
        AppStart.settle(2000)

        assertEquals("Empty title", (ShadowDialog.getLatestDialog() as MaterialDialog).contentView!!.text.toString())
        assertEquals("nolive", live("L2003").getJSONObject("live_status").getString("type"))
    }

    @Test
    fun `the streamer can close the room's comments`() {
        StandInSession.signIn(server, "nima")
        val activity = open()

        activity.findViewById<View>(R.id.btn_controls_more).performClick()
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<Switch>(R.id.live_stream_comments_toggle_switch)!!.isChecked = false
        AppStart.settle(1500)

        assertEquals("no", live("L2003").getJSONObject("room_status").getString("can_comment"))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun `a viewer's comment reaches the streamer's screen`() {
        StandInSession.signIn(server, "nima")
        val activity = open()
        // A second client signed in as "demo" joins room L2003 with its own token; it is closed
        // after commenting.
        val viewer = LiveStandIn.Viewer(server, "L2003", "demo", StandInSession.token(server, "demo"))
        AppStart.settle(1000)

        viewer.comment("clear skies?")
        AppStart.settle(1000)
        viewer.close()

        val comments = (activity.findViewById<RecyclerView>(R.id.live_player_comments_rv).adapter as LiveCommentAdapter).mItems
        // Only COMMENT entries are compared, so other entry types in the adapter's list do not
        // affect the check.
        assertEquals(listOf("clear skies?"), comments.filter { it.type == LiveComment.Type.COMMENT }.map { it.comment })
    }

    @Test
    fun `the mute button's second press unmutes the live`() {
        StandInSession.signIn(server, "nima")
        val activity = open()
        activity.findViewById<View>(R.id.start_live_btn).performClick()
        AppStart.settle(6000)

        activity.findViewById<View>(R.id.btn_mute).performClick()
        // Each press shows a toast naming the new state: the first mutes, the second unmutes.
        assertEquals(activity.getString(R.string.live_muted), ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.btn_mute).performClick()
        assertEquals(activity.getString(R.string.live_unmuted), ShadowToast.getTextOfLatestToast())
    }
}
