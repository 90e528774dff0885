/*
 * Exposes the upload table through a content provider: the table URI addresses the whole table,
 * and the table URI plus a numeric id addresses one row by _id. Every operation first matches the
 * URI and throws IllegalArgumentException for anything else. Writes that change rows notify
 * observers of the URI, and query cursors watch that URI, so open cursors learn of changes.
 */
package com.norbevex.db.upload

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.text.TextUtils
import com.norbevex.db.DBHelper
import com.norbevex.db.UploadTable

class UploadProvider : ContentProvider() {
    /**
     * Assigned in onCreate; reading it before then throws because it is lateinit.
     */
    lateinit var dbHelper: DBHelper

    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(UploadContract.AUTHORITY, UploadTable.TABLE_NAME, UploadContract.TABLE_DIR)
        // # matches only digits, so item URIs always carry a numeric id.
        addURI(UploadContract.AUTHORITY, UploadTable.TABLE_NAME + "/#", UploadContract.TABLE_ITEM)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val match = uriMatcher.match(uri)
        var whereStatement = selection

        when (match) {
            UploadContract.TABLE_ITEM -> {
                val item = ContentUris.parseId(uri)
                // The id test comes first and any caller selection is wrapped in parentheses, e.g.
                // id 5 with selection title=? gives _id=5 and ( title=? ), so an OR in the
                // selection cannot widen the match.
                whereStatement = "${UploadTable.ID}=$item" + if (TextUtils.isEmpty(whereStatement)) "" else " and ( $whereStatement )"
            }
            UploadContract.TABLE_DIR -> {
                if (whereStatement == null)
                    // With no selection, "1" makes SQLite delete every row and still return the
                    // count of deleted rows.
                    whereStatement = "1"
            }
            else -> throw IllegalArgumentException("Illegal uri:" + uri)
        }
        val deletedConversations = dbHelper.writableDatabase.delete(UploadTable.TABLE_NAME, whereStatement, selectionArgs)

        if (deletedConversations > 0) {
            context!!.contentResolver.notifyChange(uri, null)
        }
        return deletedConversations
    }

    override fun getType(uri: Uri): String? {
        val match = uriMatcher.match(uri)
        val type = when (match) {
            UploadContract.TABLE_DIR -> UploadContract.TABLE_TYPE_DIR
            UploadContract.TABLE_ITEM -> UploadContract.TABLE_TYPE_ITEM
            else -> throw IllegalArgumentException("Illegal uri:" + uri)
        }
        return type
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val match = uriMatcher.match(uri)

        if (match != UploadContract.TABLE_DIR) {
            throw IllegalArgumentException("Illegal uri:" + uri)
        }
        // Do the insert.
        val db = dbHelper.writableDatabase
        // CONFLICT_REPLACE makes an insert with an existing _id replace that row rather than fail;
        // a negative rowId marks a failed insert.
        val rowId = db.insertWithOnConflict(UploadTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        // The returned URI carries the row's _id value, which item operations match on.
        val id: String? = if (rowId >= 0) DatabaseUtils.stringForQuery(db, "SELECT ${UploadTable.ID} FROM ${UploadTable.TABLE_NAME} WHERE rowid=?", arrayOf(rowId.toString())) else null

        // _id is a TEXT primary key, not an alias of rowid, hence the lookup above; a failed
        // insert returns null and sends no notification.
        val newUri = if (id != null) {
            val newUri = Uri.withAppendedPath(uri, id)
            context!!.contentResolver.notifyChange(uri, null)
            newUri
        } else {
            null
        }
        return newUri
    }

    override fun onCreate(): Boolean {
        dbHelper = DBHelper(context!!)
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        val queryBuilder = SQLiteQueryBuilder()
        queryBuilder.tables = UploadTable.TABLE_NAME
        val match = uriMatcher.match(uri)
        when (match) {
            // The query builder ANDs this id test with any caller selection.
            UploadContract.TABLE_ITEM -> queryBuilder.appendWhere(UploadTable.ID + "=" + uri.lastPathSegment)
            UploadContract.TABLE_DIR -> { }
            else -> throw IllegalArgumentException("Illegal uri:" + uri)
        }
        // A null or empty sort order falls back to newest last try date first.
        val orderBy = if (TextUtils.isEmpty(sortOrder)) UploadContract.DEFAULT_SORT else sortOrder
        val cursor = queryBuilder.query(dbHelper.readableDatabase, projection, selection, selectionArgs, null, null, orderBy)
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val match = uriMatcher.match(uri)
        var whereStatement = selection
        when (match) {
            UploadContract.TABLE_ITEM -> {
                val item = ContentUris.parseId(uri)
                whereStatement = "${UploadTable.ID}=$item" + if (TextUtils.isEmpty(whereStatement)) "" else " and ( $whereStatement )"
            }
            // Whole-table updates pass the caller's selection unchanged, so a null selection
            // updates every row.
            UploadContract.TABLE_DIR -> {
            }
            else -> throw IllegalArgumentException("Illegal uri:" + uri)
        }

        val noOfUpdates = dbHelper.writableDatabase.update(UploadTable.TABLE_NAME, values, whereStatement, selectionArgs)
        if (noOfUpdates > 0) {
            context!!.contentResolver.notifyChange(uri, null)
        }
        return noOfUpdates
    }

}
