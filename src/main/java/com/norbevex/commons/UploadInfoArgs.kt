/*
 * Carries one upload's metadata between a database row, an UploadingItemInfo and a Parcel, and
 * derives per-file values from the file address. fromCursor and parseUploading build instances,
 * toContentValues turns them back into UploadTable columns, and the Parcelable members pass them
 * between components. The absolute hash of fileAddress names the compressed cache file and is also
 * the notification id, so both follow the same source file.
 */
package com.norbevex.commons

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.norbevex.db.UploadTable
import com.garrinix.app.SabaApp
import java.io.File

/**
 * fromCursor, parseUploading and the Parcel constructor all pass arguments by position, so adding
 * or reordering a parameter means updating all three.
 */
data class UploadInfoArgs(
    val fileAddress: String,
    val title: String,
    val desc: String,
    val tags: String,
    val catId: String,
    val commentEnabled: String,
    var fileSize: String,
    var compressedFile: File? = null,
    var tempFile: File? = null,
    var compressedSize: String? = null,
    var mimeType : String? = null,
    var duration : String
): Parcelable {
    /**
     * The path is rebuilt on each access rather than stored; a fileAddress hashing to -42 maps to
     * compressedVideoFiles/42.mp4 under the app's external cache directory.
     */
    val compressedCacheFile: File? get() {
        return File(SabaApp.getInstance().externalCacheDir,"compressedVideoFiles/${Math.abs(fileAddress.hashCode())}.mp4")
    }
    /**
     * Uses the same absolute hash as compressedCacheFile, so one path always yields one id;
     * different paths with equal hashes would share an id.
     */
    val notificationId get() = Math.abs(fileAddress.hashCode())

    fun toContentValues(uploadStatus: UPLOAD_STATUS, uploadProgress: Int): ContentValues {
        val values = ContentValues()
        values.put(UploadTable.TITLE, title)
        values.put(UploadTable.TAGS, tags)
        // Stamped on every call, so each write records the time of the latest attempt.
        values.put(UploadTable.LAST_UPLOAD_TRY_DATE, System.currentTimeMillis())
        values.put(UploadTable.DESCRIPTION, desc)
        // Stored as the enum's ordinal, so reordering UPLOAD_STATUS constants changes how rows
        // already stored are read.
        values.put(UploadTable.UPLOAD_STATUS, uploadStatus.ordinal.toString())
        values.put(UploadTable.UPLOAD_PROGRESS, uploadProgress)
        // The source file address serves as the row key.
        values.put(UploadTable.ID, fileAddress)
        values.put(UploadTable.COMPRESSED_SIZE, compressedSize)
        values.put(UploadTable.COMPRESSED_FILE, compressedFile?.absolutePath)
        values.put(UploadTable.FILE_SIZE, fileSize)
        values.put(UploadTable.MIME_TYPE, mimeType)
        values.put(UploadTable.CATEGORY_ID, catId)
        values.put(UploadTable.COMMENT_ENABLED, commentEnabled)
        values.put(UploadTable.DURATION, duration)
        return values
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UploadInfoArgs> = object : Parcelable.Creator<UploadInfoArgs> {
            override fun createFromParcel(parcel: Parcel): UploadInfoArgs {
                return UploadInfoArgs(parcel)
            }

            override fun newArray(size: Int): Array<UploadInfoArgs?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads whichever row the cursor currently points at; upload status, progress and the try
         * date are not read back into the object.
         */
        fun fromCursor(cursor: Cursor): UploadInfoArgs {
            val fileAddress = cursor.getString(cursor.getColumnIndex(UploadTable.ID))
            val title = cursor.getString(cursor.getColumnIndex(UploadTable.TITLE))
            val desc = cursor.getString(cursor.getColumnIndex(UploadTable.DESCRIPTION))
            val tags = cursor.getString(cursor.getColumnIndex(UploadTable.TAGS))
            val catId = cursor.getString(cursor.getColumnIndex(UploadTable.CATEGORY_ID))
            val commentEnabled = cursor.getString(cursor.getColumnIndex(UploadTable.COMMENT_ENABLED))
            val fileSize = cursor.getString(cursor.getColumnIndex(UploadTable.FILE_SIZE))
            val compressedFile = cursor.getString(cursor.getColumnIndex(UploadTable.COMPRESSED_FILE))?.let { File(it) }
            val tempFile = cursor.getString(cursor.getColumnIndex(UploadTable.COMPRESSED_FILE))?.let { File(it) }
            val compressedSize = cursor.getString(cursor.getColumnIndex(UploadTable.COMPRESSED_SIZE))
            val mimeType = cursor.getString(cursor.getColumnIndex(UploadTable.MIME_TYPE))
            val _duration = cursor.getString(cursor.getColumnIndex(UploadTable.DURATION))
            return UploadInfoArgs(fileAddress, title, desc, tags, catId, commentEnabled, fileSize,compressedFile,tempFile,compressedSize,mimeType,_duration)
        }

        /**
         * Missing description and file size fall back to empty strings.
         */
        fun parseUploading(uploadingItem: UploadingItemInfo): UploadInfoArgs {
            val fileAddress = uploadingItem.fileAddress
            val title = uploadingItem.title
            val desc = uploadingItem.desc?:""
            val tags = uploadingItem.tags
            val catId = uploadingItem.catId
            val commentEnabled = uploadingItem.commentEnabled
            val fileSize = uploadingItem.fileSize?:""
            val compressedFile = uploadingItem.compressedFile?.let { File(it) }
            val tempFile = uploadingItem.tempFile?.let { File(it) }
            val compressedSize = uploadingItem.compressedSize
            val mimeType = uploadingItem.mimeType
            val _duration = uploadingItem.duration
            return UploadInfoArgs(fileAddress, title, desc, tags, catId, commentEnabled, fileSize,compressedFile,tempFile,compressedSize,mimeType,_duration)
        }
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; the first seven strings
     * and duration go through !!, so a null there throws.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
        source.readSerializable() as File?,
        source.readSerializable() as File?,
        source.readString(),
        source.readString(),
        source.readString()!!
    )

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents() = 0

    /**
     * When dest is null, nothing is written.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(fileAddress)
        dest?.writeString(title)
        dest?.writeString(desc)
        dest?.writeString(tags)
        dest?.writeString(catId)
        dest?.writeString(commentEnabled)
        dest?.writeString(fileSize)
        dest?.writeSerializable(compressedFile)
        dest?.writeSerializable(tempFile)
        dest?.writeString(compressedSize)
        dest?.writeString(mimeType)
        dest?.writeString(duration)
    }
}
