/*
 * A background Worker that marks every upload row whose status is uploading, compressing or init
 * as cancelled. It queries the upload content provider for the matching ids, then issues one
 * update per id. It returns success without checking how many rows changed.
 */
package com.norbevex.services

import android.content.ContentValues
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.norbevex.commons.UPLOAD_STATUS
import com.norbevex.db.UploadTable
import com.norbevex.db.upload.UploadContract

class UploadingTasksRemoval(
    context: Context,
    workerParameters: WorkerParameters
) : Worker(context,workerParameters ) {

    override fun doWork(): Result {

        // Statuses are stored as enum ordinals in string form, so the selection arguments must use
        // ordinal.toString() to match.
        val cursor = applicationContext.contentResolver.query(
            UploadContract.CONTENT_URI,
            arrayOf(UploadTable.ID, UploadTable.UPLOAD_STATUS),
            "${UploadTable.UPLOAD_STATUS} =? OR ${UploadTable.UPLOAD_STATUS} =? OR ${UploadTable.UPLOAD_STATUS} =? ",
            arrayOf(
                UPLOAD_STATUS.UPLOADING.ordinal.toString(),
                UPLOAD_STATUS.COMPRESSING.ordinal.toString(),
                UPLOAD_STATUS.UPLOAD_INIT.ordinal.toString()
            ), null
        )

        // A null cursor or an empty result skips the loop, and the worker still reports success.
        if(cursor?.moveToFirst() == true) {
            do {
                applicationContext.contentResolver.update(
                    UploadContract.CONTENT_URI,
                    ContentValues().apply {
                        put(
                            UploadTable.UPLOAD_STATUS,
                            UPLOAD_STATUS.CANCELLED.ordinal.toString()
                        )
                    }, "${UploadTable.ID} =? ", arrayOf(
                        cursor.getString(cursor.getColumnIndex(UploadTable.ID))
                    )
                )
            } while (cursor.moveToNext())
        }
        cursor?.close()

        return Result.success()
    }
}
