/*
 * Turns one row of the upload table into an UploadingItemInfo by column position, so it only fits
 * rows whose columns arrive in the table's creation order, as with SELECT *.
 */
package com.norbevex.db.upload

import com.norbevex.commons.UPLOAD_STATUS
import com.norbevex.commons.UploadingItemInfo
import org.jetbrains.anko.db.RowParser
import timber.log.Timber

class UploadParser : RowParser<UploadingItemInfo> {
    /**
     * The status column holds an enum ordinal: a stored 0 becomes the first UPLOAD_STATUS
     * constant, so reordering that enum changes the meaning of saved rows.
     */
    override fun parseRow(columns: Array<out Any?>): UploadingItemInfo {
        try {
            // Progress and last try date may be null; INTEGER columns arrive as Long, so progress
            // is narrowed to Int.
            val uploadProgress = (columns[11] as Long?)?.toInt()
            val lastTry = columns[12] as String?
            return UploadingItemInfo(
                    uploadProgress,
                    lastTry,
                    columns[0] as String,
                    columns[1] as String,
                    columns[2] as String?, columns[6] as String, (columns[3] as Long).toString(), columns[5] as String, columns[10] as String, columns[7] as String?, columns[8] as String?, columns[9] as String?, columns[4] as String,
                    columns[14] as String,
                    UPLOAD_STATUS.values()[(columns[13] as Long).toInt()]
            )
        } catch (ex: Exception) {
            Timber.d(ex, "while parsing upload row")
            // The fallback repeats the same casts from the same positions, so an exception raised
            // again here reaches the caller.
            return UploadingItemInfo(
                    (columns[11] as Long?)?.toInt(),
                    columns[12] as String?,
                    columns[0] as String,
                    columns[1] as String,
                    columns[2] as String?, columns[6] as String, (columns[3] as Long).toString(), columns[5] as String, columns[10] as String, columns[7] as String?, columns[8] as String?, columns[9] as String?, columns[4] as String,
                    columns[14] as String,
                    UPLOAD_STATUS.values()[(columns[13] as Long).toInt()]
            )
        }
    }
}
