/*
 * Keeps the SQLite schema for the single upload log table, opened through Anko's managed helper.
 * onCreate builds the table from the names in UploadTable and onUpgrade rebuilds it, so the column
 * order here is also the order positional row parsers read.
 */
package com.norbevex.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.garrinix.app.SabaApp
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.dropTable

class DBHelper(context: Context = SabaApp.getInstance()) :
        ManagedSQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase?) {
        db?.run {
            // The true flag adds IF NOT EXISTS, so running this on a database that already has the
            // table leaves the table and its rows untouched.
            createTable(UploadTable.TABLE_NAME, true,
                    UploadTable.ID to TEXT + PRIMARY_KEY,
                    UploadTable.TITLE to TEXT,
                    UploadTable.DESCRIPTION to TEXT,
                    UploadTable.CATEGORY_ID to INTEGER,
                    UploadTable.MIME_TYPE to TEXT,
                    UploadTable.COMMENT_ENABLED to TEXT,
                    UploadTable.TAGS to TEXT,
                    UploadTable.COMPRESSED_FILE to TEXT,
                    UploadTable.TEMP_FILE to TEXT,
                    UploadTable.COMPRESSED_SIZE to TEXT,
                    UploadTable.FILE_SIZE to TEXT,
                    UploadTable.UPLOAD_PROGRESS to INTEGER,
                    UploadTable.LAST_UPLOAD_TRY_DATE to TEXT,
                    UploadTable.UPLOAD_STATUS to INTEGER,
                    UploadTable.DURATION to TEXT
            )
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.run {
            // Any version change discards every stored upload row; onCreate then recreates the
            // table empty.
            dropTable(UploadTable.TABLE_NAME, true)
            onCreate(db)
        }
    }

    companion object {
        var DB_NAME = "aparat.db"
            private set
        var DB_VERSION = 1
            private set

        /**
         * Shared helper built on first access with the default application context; the provider
         * builds its own helper from its context instead.
         */
        val instance: DBHelper by lazy { DBHelper() }

    }
}
