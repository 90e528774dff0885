/*
 * Turns an upload query cursor into a status and arguments pair read from its first row, closing
 * the cursor on both paths; an empty cursor yields a pair of nulls.
 */
package com.norbevex.ui.fragments

import android.database.Cursor

import com.norbevex.commons.UPLOAD_STATUS
import com.norbevex.commons.UploadInfoArgs
import com.norbevex.db.UploadTable

import io.reactivex.functions.Function

import kotlin.Pair

import timber.log.Timber

internal object UploadInfoMapper : Function<Cursor, Pair<UPLOAD_STATUS?, UploadInfoArgs?>> {
    override fun apply(cursor: Cursor): Pair<UPLOAD_STATUS?, UploadInfoArgs?> = if (cursor.moveToFirst()) {
        // The stored integer is used as an index into UPLOAD_STATUS.values(), so 0 maps to the
        // first declared constant.
        val uploadStatus = UPLOAD_STATUS.values()[cursor.getInt(cursor.getColumnIndex(UploadTable.UPLOAD_STATUS))]
        val uploadInfoArgs = UploadInfoArgs.fromCursor(cursor)
        Timber.d("loaded:[%s],[%s]", uploadStatus, uploadInfoArgs)
        cursor.close()
        Pair(uploadStatus, uploadInfoArgs)
    } else {
        cursor.close()
        Pair(null, null)
    }
}
