/*
 * Launches MainActivity through AppStart against a StandInServer that each test starts, and passes
 * its URL to the app through the ServerSetting.PROPERTY system property. The tests check the
 * bottom tabs, home feed, FAB and live button, deep links, search, drawer and share-to-upload.
 * serve can edit a copy of the server's JSON data first, so a test can change the server's
 * "update" answer. stop clears the property and stops the server.
 */
package com.norbevex.ui.activities

import com.norbevex.StandInSession
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import androidx.fragment.app.FragmentActivity
import com.norbevex.AppStart
import com.norbevex.ui.fragments.VideoUploadInfoFragment
import com.norbevex.R
import com.norbevex.config.ServerSetting
import com.norbevex.features.home.view.HomePagerAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import stubs.StandInServer
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

/** The program's start: the manifest's launcher against the stand-in server, and the rules its main screen rests on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityTest {
    /**
     * Null until serve runs; stop then skips stopping a server that never started.
     */
    private var server: StandInServer? = null

    /** Starts the stand-in, with [edit] applied to a copy of its data file when given. */
    private fun serve(edit: ((JsonObject) -> Unit)? = null) {
        server = if (edit == null) StandInServer.start(0) else {
            // Reads the default data file relative to the working directory, so only the copy is
            // edited.
            val data = JsonParser.parseString(String(Files.readAllBytes(Paths.get("stubs/data/standin.json")))).asJsonObject
            edit(data)
            // The edited copy goes to a temp file that is removed when the JVM exits.
            val file = File.createTempFile("standin", ".json").apply { deleteOnExit(); writeText(data.toString()) }
            StandInServer.start(0, file.toPath())
        }
        // Must be set before AppStart.launch, since the app reads its server address from this
        // property.
        System.setProperty(ServerSetting.PROPERTY, server!!.url())
    }

    @After
    fun stop() {
        System.clearProperty(ServerSetting.PROPERTY)
        server?.stop()
    }

    private fun bottomItems(activity: MainActivity): List<String> {
        val menu = activity.findViewById<BottomNavigationView>(R.id.main_bottom_nav).menu
        // Takes only the visible items and compares resource entry names, so the check does not
        // depend on label text or language.
        return (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }
            .map { activity.resources.getResourceEntryName(it.itemId) }
    }

    @Test
    fun launcherComesUpWithItsTabsAndTheHomeFeed() {
        serve()
        val activity = AppStart.launch(null) as MainActivity
        AppStart.settle()
        assertEquals(listOf("bottom_nav_home", "bottom_nav_live_tv", "bottom_nav_category", "bottom_nav_followers",
            "bottom_nav_downloads"), bottomItems(activity))
        assertTrue(AppStart.shownTexts(activity.window.decorView).containsAll(listOf("Featured", "Derby highlights")))
        // upload and live are enabled by the server, so the FAB shows; the live list address brings its icon
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.main_fab).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.main_live_list_btn).visibility)
    }

    @Test
    fun theServersTabChoiceFillsTheSecondPlace() {
        // With "tv" false, bottom_nav_live_tv drops out and the list shrinks from 5 items to 4.
        serve { it.getAsJsonObject("update").addProperty("tv", false) }
        var activity = AppStart.launch(null) as MainActivity
        AppStart.settle(2500)
        assertEquals(listOf("bottom_nav_home", "bottom_nav_category", "bottom_nav_followers", "bottom_nav_downloads"),
            bottomItems(activity))
        // Stops the first server and clears the property before a second server starts with other
        // data.
        stop()
        // an advertise item wins over the TV tab
        serve { it.getAsJsonObject("update").add("bottom_nav", JsonParser.parseString(
            """{"title":"Offers","itemid":"http://127.0.0.1/page","itemtype":"url"}""")) }
        activity = AppStart.launch(null) as MainActivity
        AppStart.settle(2500)
        assertEquals(listOf("bottom_nav_home", "bottom_nav_advertise", "bottom_nav_category", "bottom_nav_followers",
            "bottom_nav_downloads"), bottomItems(activity))
    }

    @Test
    fun linksAndSearchFromTheMainScreen() {
        serve()
        val activity = AppStart.launch("saba://downloads") as MainActivity
        AppStart.settle(2000)
        assertEquals(HomePagerAdapter.DOWNLOADS_TAB, activity.findViewById<ViewPager>(R.id.main_view_pager).currentItem)

        activity.findViewById<View>(R.id.main_search_btn).performClick()
        activity.findViewById<EditText>(R.id.main_search_et).setText("guitar")
        AppStart.settle(2500)
        val results = activity.findViewById<RecyclerView>(R.id.search_result_rv)
        // Exactly one result for "guitar", and it must be "Evening guitar session".
        assertEquals(1, results.adapter!!.itemCount)
        assertTrue(AppStart.shownTexts(results).contains("Evening guitar session"))
    }

    /** The view under [root] that shows [text]. */
    private fun viewWithText(root: View, text: String): View? = when {
        // Depth-first search in child order: returns the first TextView whose text matches
        // exactly, or null if none does.
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun aDrawerMenuItemOpensItsPage() {
        serve()
        val activity = AppStart.launch(null) as MainActivity
        AppStart.settle(2000)
        val toolbar = activity.findViewById<ViewGroup>(R.id.main_toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        AppStart.settle(2000)
        var row = viewWithText(activity.window.decorView, "About us")!!
        // Climbs from the label to the direct child of the RecyclerView, the row that takes the
        // click.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        // Drains the started activities until one has data with host "page"; first() throws if the
        // queue runs out, because generateSequence ends at null.
        val page = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.data?.host == "page" }
        assertEquals("1", page.data!!.getQueryParameter("id"))
    }

    @Test
    fun aSharedVideoOpensTheUploadScreen() {
        serve()
        val app = RuntimeEnvironment.getApplication()
        val video = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        val uri = Uri.fromFile(video)
        // Registers a 4000 ms duration for the video's URI, which the upload form must receive as
        // "4000".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(File(video.path))),
            MediaMetadataRetriever.METADATA_KEY_DURATION, "4000")
        val share = Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, uri)
        val activity = Robolectric.buildActivity(MainActivity::class.java, share).setup().get()
        AppStart.settle(1500)
        val started = generateSequence { shadowOf(activity).nextStartedActivity }
            .first { it.component?.className == NewUploadVideoActivity::class.java.name }
        assertEquals(video.path, started.getStringExtra(NewUploadVideoActivity.ARG_VIDEO_PATH))
        // the upload host opens the shared video's form
        StandInSession.signIn(server!!)
        val upload = AppStart.launchIntent(started) as FragmentActivity
        AppStart.settle(1500)
        // The form is a child fragment of a top-level fragment, and single() requires exactly one
        // form.
        val form = upload.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<VideoUploadInfoFragment>().single()
        assertEquals(video.path, form.requireArguments().getString("videoPath"))
        assertEquals("4000", form.requireArguments().getString("duration"))
    }
}
