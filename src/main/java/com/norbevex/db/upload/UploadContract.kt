/*
 * Defines the provider authority, content URI, URI match codes and MIME types; DEFAULT_SORT puts
 * the most recently tried uploads first.
 */
package com.norbevex.db.upload

import android.net.Uri
import com.norbevex.db.UploadTable

object UploadContract {
    val DEFAULT_SORT = UploadTable.LAST_UPLOAD_TRY_DATE + " DESC"
    val AUTHORITY = "com.norbevex.uploadProvider"
    val CONTENT_URI = Uri.parse("content://$AUTHORITY/${UploadTable.TABLE_NAME}")
    val TABLE_ITEM = 1
    val TABLE_DIR = 2
    val TABLE_TYPE_ITEM = "vnd.android.cursor.item/vnd.com.norbevex.provider.uploads"
    val TABLE_TYPE_DIR = "vnd.android.cursor.dir/vnd.com.norbevex.provider.uploads"
}
