/*
 * Exercises NewUploadVideoActivity through the intents it accepts, with a new StandInServer for
 * each test. The server's URL is handed to the app through the ServerSetting.PROPERTY system
 * property, which stop() clears. Upload rows for the uploading and draft tabs are inserted
 * straight into UploadContract.CONTENT_URI before launch, so the tabs list them from there. In the
 * send test the services are run by hand: each intent the app started is read from the shadow
 * application and built into a ServiceController, which is kept in services. Views filled from the
 * server or the database are checked through await from UploadStandIn, and the test asserts on its
 * result.
 */
package com.norbevex.ui.activities

import com.norbevex.StandInSession
import android.Manifest
import android.app.Service
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaFormat
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.norbevex.AppStart
import com.norbevex.R
import com.norbevex.UploadStandIn.await
import com.norbevex.commons.ExtensionUtils
import com.norbevex.commons.UploadInfoArgs
import com.norbevex.config.ServerSetting
import com.norbevex.UploadStandIn.status
import com.norbevex.services.VideoCompressService
import com.norbevex.services.VideoUploadService
import com.norbevex.ui.fragments.VideoUploadInfoFragment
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import androidx.viewpager.widget.ViewPager
import com.norbevex.commons.UPLOAD_STATUS
import com.norbevex.db.upload.UploadContract
import com.norbevex.features.myvideos.MyVideosFragmentAdapter
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import stubs.StandInServer
import java.io.File

/** The upload host from its entry actions: my videos (sent from the stand-in), picking a video, editing an upload. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewUploadVideoActivityTest {
    /**
     * lateinit because start() makes a new server for each test, and
     * uploadsSwitchedOffByTheServerCloseTheHost replaces it partway through.
     */
    private lateinit var server: StandInServer
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every service that runStarted builds is added here, so stop() can destroy them all.
     */
    private val services = ArrayList<ServiceController<*>>()

    /** The device's media store, holding one video. */
    class OneVideoMediaStore : ContentProvider() {
        override fun onCreate() = true
        // Ignores the uri, selection and sort order and always answers one row of five values.
        // MatrixCursor.addRow throws if the projection does not have exactly five columns, and the
        // values must line up with the requested columns in this order.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(projection).apply { addRow(arrayOf(path, "5000", "video/mp4", "2048", "41")) }
        override fun getType(uri: Uri): String? = null
        // Writes are refused: insert returns null, and delete and update report zero rows.
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

        companion object {
            /**
             * Lives in the companion because Robolectric creates the provider instance, not the
             * test; it must be set before setupContentProvider.
             */
            var path = ""
        }
    }

    @Before
    fun start() {
        server = StandInServer.start(0)
        // Must be set before any activity is launched, so the app talks to this server.
        System.setProperty(ServerSetting.PROPERTY, server.url())
        AppStart.setDeviceId()
        // Signing in before launch means every test starts as a signed-in user.
        StandInSession.signIn(server)
    }

    @After
    fun stop() {
        // Services are destroyed before the property is cleared and the server stopped.
        services.forEach { it.destroy() }
        System.clearProperty(ServerSetting.PROPERTY)
        server.stop()
    }

    /**
     * setClass sends the intent to NewUploadVideoActivity and keeps its action and extras; setup()
     * runs through resume.
     */
    private fun launch(intent: Intent) = Robolectric.buildActivity(NewUploadVideoActivity::class.java,
        intent.setClass(app, NewUploadVideoActivity::class.java)).setup().get()

    /**
     * Returns the current nav destination id of the host fragment; the !! throws if the graph has
     * no current destination yet.
     */
    private fun destination(activity: NewUploadVideoActivity) =
        activity.findNavController(R.id.myvideos_host_fragment).currentDestination!!.id

    @Test
    fun myVideosListsTheSentVideosOfTheSignedInUser() {
        val activity = launch(Intent(NewUploadVideoActivity.ACTION_MY_VIDEOS))
        // My videos is loaded from the server, so the title is awaited rather than read at once.
        assertTrue(await { "Desert night sky" in AppStart.shownTexts(activity.window.decorView) })
        assertEquals(R.id.newMyVideosFragment, destination(activity))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.upload_activity_fab).visibility)
    }

    @Test
    fun theUploadingAndDraftTabsListTheirRowsAndADraftOpensItsForm() {
        // Inserts one row in the given state with a path under filesDir; no file is written at
        // that path. Its status decides which tab lists it.
        fun row(title: String, state: UPLOAD_STATUS) = app.contentResolver.insert(UploadContract.CONTENT_URI,
            UploadInfoArgs(File(app.filesDir, "$title.mp4").absolutePath, title, "", "sea", "1", "yes", "2 KB", duration = "5")
                .toContentValues(state, 0))
        // FAILED rows show on tab 0 and DRAFT rows on tab 1; DONE rows show on neither, as the
        // asserts below check.
        row("Broken clip", UPLOAD_STATUS.FAILED)
        row("Half done", UPLOAD_STATUS.DRAFT)
        row("Finished", UPLOAD_STATUS.DONE)
        val activity = launch(Intent(NewUploadVideoActivity.ACTION_MY_VIDEOS))
        val pager = activity.findViewById<ViewPager>(R.id.myvideos_fragment_viewpager)

        // requireView throws if that tab's fragment has no view yet.
        fun page(tab: Int) = (pager.adapter as MyVideosFragmentAdapter).getFragment(tab).requireView()

        pager.currentItem = 0
        assertTrue(await { "Broken clip" in AppStart.shownTexts(page(0)) })
        // A failed row also shows the failed label.
        assertTrue(app.getString(R.string.failed) in AppStart.shownTexts(page(0)))
        assertTrue("Half done" !in AppStart.shownTexts(page(0)) && "Finished" !in AppStart.shownTexts(page(0)))

        pager.currentItem = 1
        assertTrue(await { "Half done" in AppStart.shownTexts(page(1)) })
        assertTrue("Broken clip" !in AppStart.shownTexts(page(1)) && "Finished" !in AppStart.shownTexts(page(1)))
        val drafts = page(1).findViewById<RecyclerView>(R.id.fragment_base_rv)
        // Tapping the first draft row opens the upload form destination.
        drafts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppStart.settle(300)
        assertEquals(R.id.videoUploadInfoFragment, destination(activity))
    }

    @Test
    fun aDraftSentFromItsTabShowsOnTheUploadingTabThroughItsStates() {
        // Writes a 3000-byte file and gives ShadowMediaExtractor one AVC 320x240 track for that
        // path, with a 1200-byte sample, so reading the file finds a video track.
        val file = File(app.filesDir, "harbour.mp4").apply { writeBytes(ByteArray(3000)) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.absolutePath),
            MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), ByteArray(1200) { 7 })
        app.contentResolver.insert(UploadContract.CONTENT_URI, UploadInfoArgs(file.absolutePath, "Harbour at dawn", "", "sea", "2",
            "yes", "3 KB", mimeType = "video/mp4", duration = "4").toContentValues(UPLOAD_STATUS.DRAFT, 0))
        val activity = launch(Intent(NewUploadVideoActivity.ACTION_MY_VIDEOS))
        val pager = activity.findViewById<ViewPager>(R.id.myvideos_fragment_viewpager)
        fun page(tab: Int) = (pager.adapter as MyVideosFragmentAdapter).getFragment(tab).requireView()
        // Asserts that the next started service is of the given class, then builds it from that
        // intent and runs startCommand with startId equal to the list size plus one, which is 1
        // and then 2 here. If no service was started, nextStartedService is null and the call to
        // it.component throws.
        fun <S : Service> runStarted(service: Class<S>) = shadowOf(app).nextStartedService.let {
            assertEquals(service.name, it.component!!.className)
            services += Robolectric.buildService(service, it).create().startCommand(0, services.size + 1)
        }

        pager.currentItem = 1
        assertTrue(await { "Harbour at dawn" in AppStart.shownTexts(page(1)) })
        page(1).findViewById<RecyclerView>(R.id.fragment_base_rv).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.item_video_overflowmenu_btn).performClick()
        AppStart.settle(300)
        // The bottom-sheet container of the latest dialog, whose first child is the menu list.
        val menu = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(com.google.android.material.R.id.design_bottom_sheet)
        // the draft menu's first row sends the video
        (menu.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The tap starts VideoUploadService, which must run before the compressing state appears.
        runStarted(VideoUploadService::class.java)
        pager.currentItem = 0
        assertTrue(await { app.getString(R.string.compressing) in AppStart.shownTexts(page(0)) })
        // The row has moved from the draft tab to the uploading tab.
        assertTrue("Harbour at dawn" in AppStart.shownTexts(page(0)) && "Harbour at dawn" !in AppStart.shownTexts(page(1)))

        // VideoCompressService is the next started service, and it is run here. The test then
        // waits until the row's stored status is DONE and the row has left the uploading tab.
        runStarted(VideoCompressService::class.java)
        assertTrue(await { status(file.absolutePath) == UPLOAD_STATUS.DONE && "Harbour at dawn" !in AppStart.shownTexts(page(0)) })
    }

    @Test
    fun aVideoPickedFromTheMediaStoreOpensTheUploadForm() {
        // The path must be set before the provider is registered; the file's 2048 bytes match the
        // size value the cursor returns.
        OneVideoMediaStore.path = File(app.filesDir, "beach.mp4").apply { writeBytes(ByteArray(2048)) }.absolutePath
        // Registering under MediaStore.AUTHORITY sends the app's media store queries to
        // OneVideoMediaStore.
        Robolectric.setupContentProvider(OneVideoMediaStore::class.java, MediaStore.AUTHORITY)
        // The permission is granted ahead of time so the picker's read is not blocked.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = launch(Intent(NewUploadVideoActivity.ACTION_MY_VIDEOS))
        activity.findViewById<View>(R.id.upload_activity_fab).performClick()
        assertTrue(await { activity.findViewById<RecyclerView>(R.id.fragment_video_picker_recyclerview) != null })
        assertEquals(R.id.videoPickerFragment, destination(activity))

        val grid = activity.findViewById<RecyclerView>(R.id.fragment_video_picker_recyclerview)
        // Two items means the single stored video was loaded.
        assertTrue(await { grid.adapter!!.itemCount == 2 })
        AppStart.settle(300)
        // row 0 is the camera, row 1 the stored video
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item_gallery_thumb_iv).performClick()
        AppStart.settle(300)

        assertEquals(R.id.videoUploadInfoFragment, destination(activity))
        val form = ExtensionUtils.getFragment(activity, VideoUploadInfoFragment::class.java)!!
        // The form's presenter carries the path and mime type that came from the cursor row.
        assertEquals(OneVideoMediaStore.path, form.mVideoInfoPresenter.mVideoPath)
        assertEquals("video/mp4", form.mVideoInfoPresenter.mVideoMimeType)
    }

    @Test
    fun theEditActionOfAnUploadOpensItsFormWithTheUploadButton() {
        val file = File(app.filesDir, "beach.mp4").apply { writeBytes(ByteArray(2048)) }
        val args = UploadInfoArgs(file.absolutePath, "Beach", "", "sea", "1", "yes", "2 KB", mimeType = "video/mp4", duration = "5")
        // ACTION_EDIT, with the arguments under EXTRA_UPLOAD_ARG, goes straight to the form
        // instead of the list.
        val activity = launch(Intent(Intent.ACTION_EDIT).putExtra(VideoUploadService.EXTRA_UPLOAD_ARG, args))
        AppStart.settle(300)

        assertEquals(R.id.videoUploadInfoFragment, destination(activity))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.uploading_activity_upload_btn).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.upload_activity_fab).visibility)
    }

    @Test
    fun uploadsSwitchedOffByTheServerCloseTheHost() {
        // The server is stopped first, then restarted below on an edited copy of its data.
        server.stop()
        val data = File(app.filesDir, "standin.json")
        // Walks up from the working directory through its parents to the first one holding
        // stubs/data/standin.json. The sequence ends at the root, so first() throws if no such
        // file exists.
        val seed = generateSequence(File("").absoluteFile) { it.parentFile }.map { File(it, "stubs/data/standin.json") }.first { it.isFile }
        // Sets the upload flag to false by replacing that exact text; the rest of the data is
        // copied unchanged.
        data.writeText(seed.readText().replace("\"upload\": true", "\"upload\": false"))
        server = StandInServer.start(0, data.toPath())
        // The property and the sign-in must be redone, because the new server has its own URL.
        System.setProperty(ServerSetting.PROPERTY, server.url())
        StandInSession.signIn(server)
        val activity = launch(Intent(NewUploadVideoActivity.ACTION_MY_VIDEOS))

        // Pressing the dialog's positive button finishes the host.
        assertTrue(await { ShadowDialog.getLatestDialog()?.isShowing == true })
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        assertTrue(activity.isFinishing)
    }
}
