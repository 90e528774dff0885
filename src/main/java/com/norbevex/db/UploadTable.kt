/*
 * Holds the table name and column names used by the schema, the provider's URIs and selections,
 * and the default sort, so each name is spelled in one place.
 */
package com.norbevex.db

object UploadTable {
    val TABLE_NAME = "upload_logs"
    val ID = "_id"
    val TITLE = "title"
    val DESCRIPTION = "desc"
    val TAGS = "tags"
    val CATEGORY_ID = "catId"
    val COMMENT_ENABLED = "commentEnabled"
    val FILE_SIZE = "fileSize"
    val COMPRESSED_SIZE = "compressedSize"
    val COMPRESSED_FILE = "compressedFile"
    val TEMP_FILE = "tempFile"
    val MIME_TYPE = "mimeType"
    val DURATION = "duration"
    val LAST_UPLOAD_TRY_DATE = "last_upload_try_date"
    val UPLOAD_STATUS = "upload_status"
    val UPLOAD_PROGRESS = "upload_progress"
}
