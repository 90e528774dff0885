/*
 * Drives the downloads screen end to end under Robolectric. Each test stores a download row, opens
 * the screen through its deep link and acts on the first row of the list. One test checks that a
 * finished row shows its title and that a tap starts the play link for its file. The other checks
 * that a tap resumes a paused download, and that deleting through the row menu removes both the
 * row and the file.
 */
package com.garrinix.app.fragment

import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.garrinix.R
import com.garrinix.downloadmanager.core.DownloadStatus
import com.garrinix.downloadmanager.core.FileDownloader
import com.garrinix.downloadmanager.db.FileDownloadDatabase
import com.garrinix.service.FileDownloadService
import com.norbevex.AppStart
import com.norbevex.PlayerAreaSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import com.norbevex.StandInRule
import org.junit.Rule

/**
 * The qualifiers fix the screen size and density, so the list lays out its rows in a known space.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DownloadsFragmentTest {
    @get:Rule
    val standIn = StandInRule()
    private val server get() = standIn.server
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = FileDownloadDatabase.getInstance()

    @Before
    fun setUp() {
        // Clearing the singleton makes getInstance build a new database, so rows from an earlier
        // test do not appear.
        FileDownloadDatabase.instance = null
        PlayerAreaSupport.giveStorage()
    }

    private fun openTab(): DownloadsFragment {
        // single() fails the test when the screen holds no DownloadsFragment or more than one.
        val activity = AppStart.launch("saba://downloads") as FragmentActivity
        AppStart.settle(2000)
        return activity.supportFragmentManager.fragments.filterIsInstance<DownloadsFragment>().single()
    }

    /**
     * Reads the first visible row, which is the only one because each test stores a single
     * download.
     */
    private fun row(fragment: DownloadsFragment) = (fragment.mListView as ListView).getChildAt(0)

    @Test
    fun theDownloadsLinkListsAFinishedDownloadThatATapPlays() {
        // A finished row needs its file on disk, so 2048 bytes are written where FileDownloader
        // keeps that file.
        FileDownloader.getDownloadFile("kP2xD_360p.mp4", null, false).writeBytes(ByteArray(2048))
        db.saveFileInfo("kP2xD_360p.mp4", server.url() + "/media/video/kP2xD-360p.mp4", "Mountain trail in autumn (360p)", null, "", false, DownloadStatus.SUCCESS, "")
        val fragment = openTab()

        assertEquals("Mountain trail in autumn (360p)", row(fragment).findViewById<TextView>(R.id.item_download_title).text.toString())
        row(fragment).performClick()
        PlayerAreaSupport.deliver(Robolectric.buildService(FileDownloadService::class.java).create().get(), 2000)
        // The tap must end in a started activity whose data is the play link for this file id.
        assertEquals("saba://play?file_id=kP2xD_360p.mp4", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun aPausedRowResumesOnATapAndDeleteRemovesTheRowAndFile() {
        db.saveFileInfo("hB4nE_360p.mp4", server.url() + "/media/video/hB4nE-360p.mp4", "Match highlights (360p)", null, "", false, DownloadStatus.PAUSED, "")
        val fragment = openTab()
        // A paused row shows the paused text in its size field instead of a size.
        assertEquals(app.getString(R.string.paused), row(fragment).findViewById<TextView>(R.id.item_download_size).text.toString())

        row(fragment).performClick()
        // Waits until the resumed download is recorded as SUCCESS.
        PlayerAreaSupport.deliver(Robolectric.buildService(FileDownloadService::class.java).create().get()) {
            db.getFileStatusFromDatabase("hB4nE_360p.mp4") == DownloadStatus.SUCCESS
        }
        val file = FileDownloader.getDownloadFile("hB4nE_360p.mp4", null, false)
        assertEquals(true, file.length() > 0)

        // The adapter is told to rebind, so the row reflects the finished state before its menu is
        // used.
        fragment.adapter.notifyDataSetChanged()
        AppStart.settle(300)
        // Opens the row menu, picks the third item and confirms the dialog with its positive
        // button. After that the adapter must be empty and the file gone.
        row(fragment).findViewById<android.view.View>(R.id.item_download_more).performClick()
        (shadowOf(app).latestPopupWindow.contentView as ListView).performItemClick(null, 2, 2)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        assertEquals(0, fragment.adapter.count)
        assertFalse(file.exists())
    }
}
