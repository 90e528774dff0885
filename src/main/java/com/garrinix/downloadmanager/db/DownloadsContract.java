/*
 * Holds the names shared by the provider and the database classes: the provider authority and
 * content URI, the MIME types for a row and for the table, the SQL that creates the downloads and
 * groups tables, and the short column names those statements use.
 */
package com.garrinix.downloadmanager.db;

import android.content.ContentResolver;
import android.net.Uri;

public class DownloadsContract {
	
	public static final String AUTHORITY = "com.norbevex.downloadProvider";
	public static final String TABLE_NAME = "downloads";
	/**
	 * Sorts by column m descending; saveFileInfo and updateFileStatus write
	 * System.currentTimeMillis() there, so more recently written rows come first.
	 */
	public static final String DEFAULT_SORT = Column.LAST_MODIFIED + " DESC";
	
	public static final int TABLE_ITEM = 1;
	public static final int TABLE_DIR = 2;
	
	public static final String TABLE_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.com.aparat.provider.downloads";
	public static final String TABLE_TYPE_DIR = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.com.aparat.provider.downloads";
	
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	
	/**
	 * The column order here fixes the cursor indexes used wherever all columns are read: i=0, u=1,
	 * n=2, gn=3, ai=4, ints=5, m=6, st=7, ftu=8.
	 */
	public static final String QUERY_CREATE_DOWNLOAD_TABLE =
		       "CREATE TABLE downloads( i TEXT PRIMARY KEY, u TEXT, n TEXT, gn TEXT, ai TEXT, ints INTEGER, m INTEGER, st INTEGER, ftu TEXT );";
	
	public static final String QUERY_CREATE_GROUP_TABLE = 
			"CREATE TABLE groups( gn TEXT PRIMARY KEY, gs INTEGER );";
	
	public class Column{
		public static final String TABLE_GROUPS = "groups";
		public static final String FILE_ID = "i";
		public static final String FILE_URL = "u";
		public static final String FILE_NAME = "n";
		public static final String FILE_GROUP = "gn";
		public static final String ADITIONAL_INFO = "ai";
		public static final String ON_INTERNAL_STORAGE = "ints";
		public static final String LAST_MODIFIED = "m";
		public static final String STATUS = "st";
		public static final String FILE_THUMBNAIL_URL = "ftu";
		public static final String GROUP_SIZE = "gs";
		public static final String ID = "_id";
	}
}
