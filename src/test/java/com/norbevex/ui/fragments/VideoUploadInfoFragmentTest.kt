/*
 * Robolectric tests of the upload form on a 360×640 dp xhdpi screen. Each test opens
 * NewUploadVideoActivity with an ACTION_EDIT intent that carries UploadInfoArgs for the 2048-byte
 * clip. It waits until VideoUploadInfoFragment has a view and its presenter has categories, then
 * types into the form, picks from the tag suggestions and the category sheet, and presses upload.
 * It then checks the latest dialog's text and the services started on the application. start()
 * signs in and writes the clip before each test, and open() sets activity and form, so it must run
 * before any helper that uses them.
 */
package com.norbevex.ui.fragments

import com.norbevex.StandInSession
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.norbevex.R
import com.norbevex.UploadStandIn
import com.norbevex.UploadStandIn.await
import com.norbevex.UploadStandIn.status
import com.norbevex.commons.ExtensionUtils
import com.norbevex.commons.UPLOAD_STATUS
import com.norbevex.commons.UploadInfoArgs
import com.norbevex.db.upload.UploadContract
import com.norbevex.services.VideoUploadService
import com.norbevex.ui.activities.NewUploadVideoActivity
import org.junit.Assert.assertEquals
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
import java.io.File
import com.norbevex.StandInRule
import org.junit.Rule

/** The upload form (VideoUploadInfoFragment with VideoInfoPresenter) against the stand-in: its checks and what it starts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VideoUploadInfoFragmentTest {
    @get:Rule
    val standIn = StandInRule()
    private val server get() = standIn.server
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The clip's absolute path also keys the upload: status() looks it up after a draft is kept,
     * and the last test inserts a row under it.
     */
    private val video = File(app.filesDir, "clip.mp4")
    /**
     * activity and form are lateinit and set only by open(), so reading them before it throws.
     */
    private lateinit var activity: NewUploadVideoActivity
    private lateinit var form: VideoUploadInfoFragment

    @Before
    fun start() {
        StandInSession.signIn(server)
        // Writes 2048 bytes, which matches the "2 KB" size passed in open(), since 2048 / 1024 =
        // 2.
        video.writeBytes(ByteArray(2048) { 3 })
    }

    /** Opens the form the way the upload notification's edit action does. */
    private fun open(mimeType: String = "video/mp4") {
        // The positional arguments are file address, title, description, tags, category id,
        // comments enabled and size, so the form opens with empty title, description, tags and
        // category.
        val args = UploadInfoArgs(video.absolutePath, "", "", "", "", "yes", "2 KB", mimeType = mimeType, duration = "3")
        val intent = Intent(app, NewUploadVideoActivity::class.java).setAction(Intent.ACTION_EDIT)
            .putExtra(VideoUploadService.EXTRA_UPLOAD_ARG, args)
        activity = Robolectric.buildActivity(NewUploadVideoActivity::class.java, intent).setup().get()
        // Waits until the fragment exists and has a view before taking it. After that, the !! on
        // the next line cannot fail.
        assertTrue(await { ExtensionUtils.getFragment(activity, VideoUploadInfoFragment::class.java)?.view != null })
        form = ExtensionUtils.getFragment(activity, VideoUploadInfoFragment::class.java)!!
        // pickCategory and the first test read mCategoriesList, so the form is used only once it
        // holds at least one category.
        assertTrue(await { form.mVideoInfoPresenter.mCategoriesList.isNotEmpty() })
    }

    private fun pickTag(typed: String) {
        form.mTagsAutoCompleteView.setText(typed)
        // A count above 1 means at least one suggestion has arrived, so clicking position 1 picks
        // the first one; "trav" is expected to yield "travel".
        assertTrue(await { form.mTagsAutoCompleteView.adapter.count > 1 })
        // row 0 is what was typed, the rows after it are the server's suggestions
        form.mTagsAutoCompleteView.onItemClickListener.onItemClick(null, null, 1, 0)
    }

    private fun pickCategory(row: Int) {
        activity.findViewById<TextView>(R.id.fragment_video_info_categories_button).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // The category sheet is the latest dialog; its RecyclerView is found by walking its decor
        // view.
        val list = find(sheet.window!!.decorView, RecyclerView::class.java)!!
        // Measures and lays out the list by hand, because a RecyclerView that has had no layout
        // pass has no view holders, and findViewHolderForAdapterPosition would give null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    /**
     * Depth-first, pre-order search that checks the view itself first and returns the first match
     * of type, or null when no view in the tree matches.
     */
    private fun <T> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun pressUpload() {
        activity.findViewById<View>(R.id.uploading_activity_upload_btn).performClick()
        // The condition is never true, so await returns only at its limit of 600. This runs after
        // every press, whatever the press leads to.
        UploadStandIn.await(600) { false }
    }

    /**
     * Throws if the latest dialog is not a MaterialDialog or has no content text.
     */
    private fun latestDialogText() = (ShadowDialog.getLatestDialog() as MaterialDialog).contentView!!.text.toString()

    @Test
    fun aFilledFormStartsCompressionOfTheVideoWithTheFormValues() {
        open()
        form.mTitleET.setText("Night drive")
        form.mDescET.setText("City lights")
        pickTag("trav")
        pickCategory(1)
        pressUpload()

        // nextStartedService takes the oldest started service not yet read, so each call consumes
        // one.
        val started = shadowOf(app).nextStartedService
        assertEquals(VideoUploadService.ACTION_COMPRESS_START, started.action)
        val args = started.getParcelableExtra<UploadInfoArgs>(VideoUploadService.EXTRA_UPLOAD_ARG)!!
        // Compares seven fields as one list, so a failure shows them all. The category id is row 1
        // of the presenter's list, the same row pickCategory(1) clicked.
        assertEquals(listOf(video.absolutePath, "Night drive", "City lights", "travel", form.mVideoInfoPresenter.mCategoriesList[1].id, "yes", "3"),
            listOf(args.fileAddress, args.title, args.desc, args.tags, args.catId, args.commentEnabled, args.duration))
        assertEquals(app.getString(R.string.upload_video_started), latestDialogText())
    }

    @Test
    fun theFormNamesTheFirstMissingFieldAndStartsNothing() {
        open()
        pressUpload()
        // With nothing filled in, the title error comes first. The later steps show the order:
        // title, then tag, then category.
        assertEquals(app.getString(R.string.video_info_caption_empty_error), latestDialogText())
        // OK opens the keyboard on the empty field, and leaves it open when the same error comes again
        val keyboard = shadowOf(app.getSystemService(InputMethodManager::class.java))
        // On the first pass, OK is pressed on the dialog already shown. On the second, upload is
        // pressed again for the same error, and the keyboard must still be visible after OK.
        repeat(2) {
            if (it > 0) pressUpload()
            (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
            assertTrue(keyboard.isSoftInputVisible)
        }

        form.mTitleET.setText("Night drive")
        pressUpload()
        assertEquals(app.getString(R.string.video_info_tag_empty_error), latestDialogText())

        pickTag("trav")
        pressUpload()
        assertEquals(app.getString(R.string.video_info_cat_empty_error), latestDialogText())
        // None of the three refused presses queued a service.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun aVideoThatCannotBeCompressedIsSentAsItIsOnlyAfterTheUserAgrees() {
        // Only the MIME type differs from the first test, and it leads to the unsupported-file
        // dialog instead of compression.
        open(mimeType = "video/3gpp")
        form.mTitleET.setText("Night drive")
        pickTag("trav")
        pickCategory(0)
        pressUpload()

        assertEquals(app.getString(R.string.unsupported_file_choosed), latestDialogText())
        assertNull(shadowOf(app).nextStartedService)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // After OK, the upload starts with ACTION_START_UPLOAD rather than ACTION_COMPRESS_START.
        assertEquals(VideoUploadService.ACTION_START_UPLOAD, shadowOf(app).nextStartedService.action)
    }

    @Test
    fun aDraftKeptOnBackIsOfferedAgainWhenTheVideoIsOpened() {
        open()
        form.mTitleET.setText("Night drive")
        pickTag("trav")
        // Back brings up a dialog whose positive action keeps the draft, which status() then
        // reports as DRAFT under the clip's path.
        activity.onBackPressed()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        assertTrue(await { status(video.absolutePath) == UPLOAD_STATUS.DRAFT })

        // Opening again builds a new activity and form. The draft is not applied until the
        // snackbar's action is clicked, so the title starts empty.
        open()
        assertEquals("", form.mTitleET.text.toString())
        assertTrue(await { form.mDraftSnackbar?.isShown == true })
        form.mDraftSnackbar!!.view.findViewById<View>(R.id.snackbar_action).performClick()
        assertEquals("Night drive", form.mTitleET.text.toString())
        assertEquals(listOf("travel"), form.mSelectedTagsArray)
    }

    @Test
    fun aVideoStillUploadingCannotBeEditedAgain() {
        val row = UploadInfoArgs(video.absolutePath, "Night drive", "", "travel", "1", "yes", "2 KB", duration = "3")
        // The row is inserted with status UPLOADING before open(), so the form finds an upload of
        // this file already in progress.
        app.contentResolver.insert(UploadContract.CONTENT_URI, row.toContentValues(UPLOAD_STATUS.UPLOADING, 40))
        open()
        // Waits for the dialog to appear before reading its text.
        assertTrue(await { ShadowDialog.getLatestDialog() is MaterialDialog })
        assertEquals(app.getString(R.string.selected_video_is_being_uploaded_error), latestDialogText())
    }
}
