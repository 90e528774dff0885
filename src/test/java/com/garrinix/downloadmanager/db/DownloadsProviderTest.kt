/*
 * Checks that the downloads content provider and FileDownloadDatabase see the same rows, and how
 * the database stores, orders and reloads them. Rows saved through the database are queried,
 * updated and deleted through the content resolver, then read back through the database. A second
 * instance, made after clearing the singleton, shows what becomes of downloads that were in
 * progress.
 */
package com.garrinix.downloadmanager.db

import android.content.ContentValues
import com.garrinix.downloadmanager.core.DownloadStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DownloadsProviderTest {
    private val resolver get() = RuntimeEnvironment.getApplication().contentResolver
    private lateinit var db: FileDownloadDatabase

    @Before
    fun setUp() {
        // A new instance for each test keeps rows from earlier tests out of the counts.
        FileDownloadDatabase.instance = null
        db = FileDownloadDatabase.getInstance()
    }

    @Test
    fun theProviderShowsAndChangesTheRowsTheDownloaderKeeps() {
        // The name holds an apostrophe and the group is null, to see how each comes back through
        // the provider.
        db.saveFileInfo("kP2xD_360p.mp4", "http://host/kP2xD-360p.mp4", "Trail's end", null, "{\"offact\":\"x\"}", false, DownloadStatus.QUEUED, "http://host/kP2xD.png")

        resolver.query(DownloadsContract.CONTENT_URI, null, null, null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("kP2xD_360p.mp4", it.getString(it.getColumnIndex(DownloadsContract.Column.FILE_ID)))
            // The apostrophe is read back as a space: "Trail's end" becomes "Trail s end".
            assertEquals("Trail s end", it.getString(it.getColumnIndex(DownloadsContract.Column.FILE_NAME)))
            // A null group is read back as an empty string.
            assertEquals("", it.getString(it.getColumnIndex(DownloadsContract.Column.FILE_GROUP)))
        }

        val paused = ContentValues().apply { put(DownloadsContract.Column.STATUS, DownloadStatus.PAUSED) }
        // Exactly one row matches the file id, and the database then reports the status that was
        // set through the provider.
        assertEquals(1, resolver.update(DownloadsContract.CONTENT_URI, paused, DownloadsContract.Column.FILE_ID + " = ?", arrayOf("kP2xD_360p.mp4")))
        assertEquals(DownloadStatus.PAUSED, db.getFileStatusFromDatabase("kP2xD_360p.mp4"))

        // A null selection deletes every row; here that is the single stored one.
        assertEquals(1, resolver.delete(DownloadsContract.CONTENT_URI, null, null))
        assertNull(db.getDownloadedFile("kP2xD_360p.mp4"))
    }

    @Test
    fun aStoredRowComesBackWithEachFieldInItsPlace() {
        db.saveFileInfo("tR9cW_720p.mp4", "http://host/tR9cW-720p.mp4", "Light", "course", "{\"offact\":\"k\"}", true, DownloadStatus.FAILED, "http://host/tR9cW.png")
        val info = db.getDownloadedFile("tR9cW_720p.mp4")
        assertEquals("http://host/tR9cW-720p.mp4", info.fileUrl)
        assertEquals("Light", info.fileName)
        assertEquals("course", info.fileGroup)
        assertEquals("{\"offact\":\"k\"}", info.additionalInfo)
        assertEquals(true, info.isOnInternalStorage)
        assertEquals(DownloadStatus.FAILED, info.downloadStatus)
        assertEquals("http://host/tR9cW.png", info.fileThumbnailUrl)
        // The headers are parsed from the JSON in additional info: {"offact":"k"} yields the map
        // offact to k.
        assertEquals(mapOf("offact" to "k"), info.headers)
    }

    @Test
    fun historyPutsOngoingDownloadsFirstAndARestartRequeuesInterruptedOnes() {
        db.saveFileInfo("a.mp4", "u", "A", null, "", false, DownloadStatus.SUCCESS, "")
        db.saveFileInfo("b.mp4", "u", "B", null, "", false, DownloadStatus.QUEUED, "")
        db.saveFileInfo("c.mp4", "u", "C", null, "", false, DownloadStatus.IN_PROGRESS, "")
        // The rows were saved in the order a, b, c, but the history lists c (IN_PROGRESS), then b
        // (QUEUED), then a (SUCCESS).
        assertEquals(listOf("c.mp4", "b.mp4", "a.mp4"), db.downloadHistory.map { it.fileId })
        // An id that was never saved is reported as NOT_INITIATED.
        assertEquals(DownloadStatus.NOT_INITIATED, db.getFileStatusFromCache("unknown.mp4"))

        // Clearing the singleton and asking again acts as an app restart.
        FileDownloadDatabase.instance = null
        val restarted = FileDownloadDatabase.getInstance()
        // The download that was IN_PROGRESS comes back QUEUED. Only b and c are listed for
        // resuming; the finished a is not.
        assertEquals(DownloadStatus.QUEUED, restarted.getFileStatusFromCache("c.mp4"))
        assertEquals(setOf("b.mp4", "c.mp4"), restarted.queuedAndFailedDownloads.map { it.fileId }.toSet())
    }
}
