/*
 * Works on the upload table only through the app's ContentResolver and UploadContract.CONTENT_URI,
 * so the provider's URI matching, ordering and selection handling are exercised. args builds
 * UploadInfoArgs for a path, and toContentValues adds a status and a number. UploadStandIn's
 * status reads a path's stored state back, giving null when no row exists. The tests show that the
 * file path serves as the row id: inserting the same path again replaces the row, and selections
 * on UploadTable.ID take paths.
 */
package com.norbevex.db.upload

import android.content.ContentUris
import android.content.ContentValues
import com.norbevex.UploadStandIn.status
import com.norbevex.commons.UPLOAD_STATUS
import com.norbevex.commons.UploadInfoArgs
import com.norbevex.db.UploadTable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The upload table through the provider's authority, as the upload screens, service and worker reach it. */
@RunWith(RobolectricTestRunner::class)
class UploadProviderTest {
    private val resolver = RuntimeEnvironment.getApplication().contentResolver
    /**
     * Every field except the path is fixed, so rows made through this helper differ only by file
     * address.
     */
    private fun args(path: String) = UploadInfoArgs(path, "Harbour", "Boats", "sea - boats", "2", "yes", "3 KB", duration = "4")

    @Test
    fun eachStateOfAnUploadReplacesTheRowOfItsFile() {
        val args = args("/videos/harbour.mp4")
        // Four inserts for one path; after each one, the stored status is the one just written.
        for (state in listOf(UPLOAD_STATUS.COMPRESSING, UPLOAD_STATUS.UPLOAD_INIT, UPLOAD_STATUS.UPLOADING, UPLOAD_STATUS.DONE)) {
            resolver.insert(UploadContract.CONTENT_URI, args.toContentValues(state, 0))
            assertEquals(state, status(args.fileAddress))
        }
        // One row remains after four inserts, and reading it back with fromCursor gives args equal
        // to those inserted.
        resolver.query(UploadContract.CONTENT_URI, null, null, null, null)!!.use { cursor ->
            assertEquals(1, cursor.count)
            cursor.moveToFirst()
            assertEquals(args, UploadInfoArgs.fromCursor(cursor))
        }
    }

    @Test
    fun rowsComeNewestTryFirstAndAnUpdateChangesOnlyTheSelectedFile() {
        // Try dates 1000, 3000 and 2000 are inserted for a, b and c. The query has no sort order,
        // yet returns b (3000), c (2000), a (1000), so the newest try comes first.
        for ((path, tried) in listOf("/a.mp4" to 1000L, "/b.mp4" to 3000L, "/c.mp4" to 2000L)) {
            // LAST_UPLOAD_TRY_DATE is put after toContentValues, so this value replaces any that
            // toContentValues set for that key.
            resolver.insert(UploadContract.CONTENT_URI, args(path).toContentValues(UPLOAD_STATUS.UPLOADING, 5).apply {
                put(UploadTable.LAST_UPLOAD_TRY_DATE, tried)
            })
        }
        resolver.query(UploadContract.CONTENT_URI, arrayOf(UploadTable.ID), null, null, null)!!.use { cursor ->
            assertEquals(listOf("/b.mp4", "/c.mp4", "/a.mp4"), generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList())
        }

        // The status is stored as the enum's ordinal in text form.
        val cancelled = ContentValues().apply { put(UploadTable.UPLOAD_STATUS, UPLOAD_STATUS.CANCELLED.ordinal.toString()) }
        // update returns the number of rows changed; only /c.mp4 matches the selection.
        assertEquals(1, resolver.update(UploadContract.CONTENT_URI, cancelled, "${UploadTable.ID} =? ", arrayOf("/c.mp4")))
        assertEquals(UPLOAD_STATUS.CANCELLED, status("/c.mp4"))
        assertEquals(UPLOAD_STATUS.UPLOADING, status("/a.mp4"))

        assertEquals(1, resolver.delete(UploadContract.CONTENT_URI, "${UploadTable.ID} =?", arrayOf("/a.mp4")))
        assertNull(status("/a.mp4"))
        // Only b and c remain, so a delete with no selection removes two rows.
        assertEquals(2, resolver.delete(UploadContract.CONTENT_URI, null, null))
    }

    @Test
    fun anItemUriActsOnItsOwnRowOnly() {
        // The paths are numeric so that ContentUris.withAppendedId can address the first row by id
        // 7.
        resolver.insert(UploadContract.CONTENT_URI, args("7").toContentValues(UPLOAD_STATUS.DRAFT, 0))
        resolver.insert(UploadContract.CONTENT_URI, args("8").toContentValues(UPLOAD_STATUS.DRAFT, 0))
        val item = ContentUris.withAppendedId(UploadContract.CONTENT_URI, 7)

        assertEquals(UploadContract.TABLE_TYPE_ITEM, resolver.getType(item))
        assertEquals(UploadContract.TABLE_TYPE_DIR, resolver.getType(UploadContract.CONTENT_URI))
        resolver.query(item, null, null, null, null)!!.use { assertEquals(1, it.count) }
        // An extra selection on an item URI must still match: the row with id 7 does not have the
        // title other, so no row is deleted.
        assertEquals(0, resolver.delete(item, "${UploadTable.TITLE} =?", arrayOf("other")))
        assertEquals(1, resolver.delete(item, null, null))
        assertNull(status("7"))
        assertEquals(UPLOAD_STATUS.DRAFT, status("8"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun insertingOnAnItemUriIsRefused() {
        // An insert on an item URI throws IllegalArgumentException, which the annotation expects.
        resolver.insert(ContentUris.withAppendedId(UploadContract.CONTENT_URI, 1), args("/x.mp4").toContentValues(UPLOAD_STATUS.DRAFT, 0))
    }
}
