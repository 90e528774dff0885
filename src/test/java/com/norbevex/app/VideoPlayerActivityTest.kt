/*
 * Drives VideoPlayerActivity under Robolectric on a 360x640dp xhdpi screen, against the server
 * held by StandInRule, and checks what the activity shows, plays and starts. Each test gets its
 * activity from open, which builds the activity from an intent, sets it up and calls
 * AppStart.settle before returning. The helpers text and playing then read the info view and the
 * player's current media item. Download tests grant WRITE_EXTERNAL_STORAGE before opening, and the
 * signed-in test calls StandInSession.signIn first. The last test compares RequestManager
 * parameter hashes directly, with no activity.
 */
package com.norbevex.app

import com.norbevex.StandInSession
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.garrinix.downloadmanager.db.FileDownloadDatabase
import com.garrinix.network.RequestManager
import com.norbevex.AppStart
import com.norbevex.R
import com.norbevex.app.fragment.RelatedVideosFragment
import com.norbevex.features.player.model.Video
import com.norbevex.network.RequestType
import com.norbevex.utils.ActivityNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.junit.Rule
import com.norbevex.StandInRule

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VideoPlayerActivityTest {
    @get:Rule
    val standIn = StandInRule()
    /**
     * A getter rather than a stored value, so it always follows standIn.server even if a test
     * replaces it.
     */
    private val server get() = standIn.server
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Cleared before each test so that FileDownloadDatabase.getInstance does not return the
        // object an earlier test left in the static field.
        FileDownloadDatabase.instance = null
    }

    private fun open(intent: Intent): VideoPlayerActivity {
        // setup() takes the activity through create, start and resume; AppStart.settle(3000) then
        // runs before the activity is returned, so every test reads it only after that wait.
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
        AppStart.settle(3000)
        return activity
    }

    /**
     * A VIEW intent for the given URI, the way a tapped link arrives; setClass targets
     * VideoPlayerActivity explicitly, so the result does not depend on intent filters.
     */
    private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, VideoPlayerActivity::class.java)

    /**
     * The id is looked up inside phone_info_view only, so a view with the same id elsewhere in the
     * layout is never read.
     */
    private fun text(activity: VideoPlayerActivity, id: Int) =
            activity.findViewById<View>(R.id.phone_info_view).findViewById<TextView>(id).text.toString()

    /**
     * The URI of the item the player has loaded; either !! fails the test with a
     * NullPointerException when nothing is loaded.
     */
    private fun playing(activity: VideoPlayerActivity) = activity.mVideoPlayer.currentMediaItem!!.playbackProperties!!.uri.toString()

    @Test
    fun theFeedOpensTheVideoAndHandsItsStreamToThePlayer() {
        // A plain Activity acts as the caller. showVideoDetails starts the player from it, and
        // nextStartedActivity hands that recorded intent to open, so the test uses the same intent
        // the feed builds.
        val feed = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ActivityNavigator().showVideoDetails(feed, "kP2xD")
        val activity = open(shadowOf(feed).nextStartedActivity)

        assertEquals("Mountain trail in autumn", text(activity, R.id.title))
        assertEquals("Sara Studio", text(activity, R.id.sender_name))
        // Built from server.url(), so the expectation holds whatever address the server was given.
        assertEquals(server.url() + "/media/hls/kP2xD.m3u8", playing(activity))
        // the details and the tabs get the lower part of the portrait screen
        assertTrue(activity.findViewById<View>(R.id.tab_part).height > 0)
    }

    @Test
    fun aVideoWithAnAdvertPlaysTheAdvertFirst() {
        val activity = open(Intent(app, VideoPlayerActivity::class.java).putExtra("SVUI", "mQ7sA"))
        // The first item handed to the player is the advert's mp4, not the video's own stream.
        assertEquals(server.url() + "/media/video/mQ7sA-ad.mp4", playing(activity))
    }

    @Test
    fun webLinksOpenTheVideoOfTheirPathAndOtherLinksClose() {
        // For a /v/<uid> path, both videoUid and the loaded video's uid take the last path
        // segment.
        val viewed = open(link("https://m.videosite.example/v/tR9cW"))
        assertEquals("tR9cW", viewed.videoUid)
        assertEquals("tR9cW", viewed.video.uid)

        // The permission is granted before the /d/ link, which the test expects to show an
        // AlertDialog listing two entries.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        open(link("https://m.videosite.example/d/tR9cW"))
        assertEquals(2, (ShadowDialog.getLatestDialog() as AlertDialog).listView.adapter.count)

        // A /v path with no uid and an ftp link with a valid path both leave the activity
        // finishing.
        assertTrue(open(link("https://m.videosite.example/v")).isFinishing)
        assertTrue(open(link("ftp://m.videosite.example/v/tR9cW")).isFinishing)
    }

    @Test
    fun theDownloadChoiceQueuesTheChosenQualityOnce() {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = open(Intent(app, VideoPlayerActivity::class.java).putExtra("SVUI", "kP2xD"))
        val download = activity.findViewById<View>(R.id.phone_info_view).findViewById<View>(R.id.download)

        // The first click opens the quality list and item position 1 is chosen. The started
        // service's data URI carries the file name in query parameter f and the source URL in u,
        // here the 720p file.
        download.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        val queued = shadowOf(app).nextStartedService.data!!
        assertEquals("kP2xD_720p.mp4", queued.getQueryParameter("f"))
        assertEquals(server.url() + "/media/video/kP2xD-720p.mp4", queued.getQueryParameter("u"))

        // Stores the same file name and URL in the download database, so choosing that quality
        // again finds an entry. The test then expects no service start and a MaterialDialog
        // instead.
        FileDownloadDatabase.getInstance().saveFileInfo("kP2xD_720p.mp4", queued.getQueryParameter("u"), "Trail", "", "", false, 0, "")
        download.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        assertNull(shadowOf(app).nextStartedService)
        assertTrue(ShadowDialog.getLatestDialog() is MaterialDialog)
    }

    @Test
    fun aSignedInViewerLikesAndReports() {
        StandInSession.signIn(server)
        val activity = open(Intent(app, VideoPlayerActivity::class.java).putExtra("SVUI", "hB4nE"))
        // The count shown before the click; after liking, the test expects exactly one more.
        val likes = text(activity, R.id.like_number).toInt()

        activity.findViewById<View>(R.id.phone_info_view).findViewById<View>(R.id.like).performClick()
        AppStart.settle(1500)
        assertEquals((likes + 1).toString(), text(activity, R.id.like_number))
        assertEquals("Liked", ShadowToast.getTextOfLatestToast())

        // more opens a popup whose content is a ListView; its row at position 1 leads to a
        // MaterialDialog that lists reasons in a RecyclerView.
        activity.findViewById<View>(R.id.phone_info_view).findViewById<View>(R.id.more).performClick()
        val menu = shadowOf(app).latestPopupWindow.contentView as ListView
        menu.performItemClick(null, 1, 1)
        val reasons = (ShadowDialog.getLatestDialog() as MaterialDialog).recyclerView
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(1) would return null without these two calls.
        reasons.measure(0, 0)
        reasons.layout(0, 0, 1000, 1000)
        // The row at index 1. The recorded request is expected to carry reason=2 for it, so the
        // row index and the value sent differ by one.
        reasons.getChildAt(1).performClick()
        AppStart.settle(1500)
        assertEquals("Report sent", ShadowToast.getTextOfLatestToast())
        // Both the report path and the reason must appear in the same recorded request string.
        assertTrue(server.requests().any { it.contains("/video/video/report/videohash/hB4nE") && it.contains("reason=2") })
    }

    @Test
    fun theRelatedTabListsVideosSharingTheCategoryOrATag() {
        val activity = open(Intent(app, VideoPlayerActivity::class.java).putExtra("SVUI", "tR9cW"))
        // single() fails unless exactly one RelatedVideosFragment is attached.
        val related = activity.supportFragmentManager.fragments.filterIsInstance<RelatedVideosFragment>().single()
        val adapter = related.view!!.findViewById<ListView>(R.id.listView).adapter
        // as? Video with mapNotNull skips rows that are not videos, and toSet makes the check
        // ignore order.
        val uids = (0 until adapter.count).mapNotNull { (adapter.getItem(it) as? Video)?.uid }.toSet()
        assertEquals(setOf("zL6vQ", "kP2xD", "dF5gH"), uids)
        assertFalse(activity.isFinishing)
    }

    /** A cached reply is read back only by a request of its own type: a video's related list and comments take the same parameters. */
    @Test
    fun aVideosRelatedListAndCommentsKeepTheirOwnCachedReplies() {
        // The two managers differ only in RequestType; the uid, the null argument and the empty
        // strings are the same.
        val related = RequestManager<Any>(RequestType.RELATED_VIDEOS, null, "tR9cW", "", "")
        val comments = RequestManager<Any>(RequestType.VIDEO_COMMENTS, null, "tR9cW", "", "")
        assertNotEquals(related.requestParamsHash, comments.requestParamsHash)
    }
}
