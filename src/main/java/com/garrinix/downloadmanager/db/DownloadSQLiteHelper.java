/*
 * Opens the downloads.db SQLite file and creates the downloads and groups tables from
 * DownloadsContract when it is first created. Any change of DATABASE_VERSION, up or down, drops
 * both tables and recreates them empty, so stored rows do not survive a version change.
 */
package com.garrinix.downloadmanager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadSQLiteHelper extends SQLiteOpenHelper {
	
	public static final int DATABASE_VERSION = 3;
	public static final String DATABASE_NAME = "downloads.db";
		
	public DownloadSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DownloadsContract.QUERY_CREATE_DOWNLOAD_TABLE);
		db.execSQL(DownloadsContract.QUERY_CREATE_GROUP_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS downloads;");
		db.execSQL("DROP TABLE IF EXISTS groups;");
		
		onCreate(db);		
	}	
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A downgrade reuses the same drop-and-recreate path as an upgrade.
		onUpgrade(db, oldVersion, newVersion);
	}
}
