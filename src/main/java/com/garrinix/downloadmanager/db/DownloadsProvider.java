/*
 * Exposes the downloads table through a ContentProvider. A URI is matched either to the whole
 * table or to one row by its SQLite rowid, and each operation turns that match into a WHERE clause
 * run on the database from DownloadSQLiteHelper, which onCreate builds. Writes notify observers of
 * the given URI only when a row was actually inserted, updated or deleted, and query registers its
 * cursor on the same URI so it sees those changes. The groups table is not reachable through it.
 */
package com.garrinix.downloadmanager.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class DownloadsProvider extends ContentProvider {
	
	public static final String TAG = DownloadsProvider.class.getSimpleName();
	
	public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	
	static { 	
		URI_MATCHER.addURI(DownloadsContract.AUTHORITY, DownloadsContract.TABLE_NAME , DownloadsContract.TABLE_DIR);
		URI_MATCHER.addURI(DownloadsContract.AUTHORITY, DownloadsContract.TABLE_NAME + "/#", DownloadsContract.TABLE_ITEM);
	}
	
	public DownloadSQLiteHelper dbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int tableType = URI_MATCHER.match(uri);
		String where = null;
		
		switch (tableType) {
		case DownloadsContract.TABLE_ITEM: 
			// The rowid and any caller selection are joined with AND, with the selection in
			// parentheses so an OR inside it cannot widen the match; for example .../downloads/4
			// with "st = ?" gives "rowid=4 and ( st = ? )".
			final long id = ContentUris.parseId(uri);
			where = "rowid=" + id + (TextUtils.isEmpty(selection) ? "" : " and ( " + selection + " )");
			break;
		// A null selection becomes "1", which deletes every row and still lets
		// SQLiteDatabase.delete report how many rows were removed.
		case DownloadsContract.TABLE_DIR:
			where = selection == null ? "1" : selection;
			break;
		default:
			throw new IllegalArgumentException("Illegal uri:" + uri);
		}
		
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		int affectedItemCount = 0;
		affectedItemCount = db.delete(DownloadsContract.TABLE_NAME, where, selectionArgs);
		
		if(affectedItemCount > 0){
			getContext().getContentResolver().notifyChange(uri, null);
		}
		
		return affectedItemCount;
	}

	@Override
	public String getType(Uri uri) {
		int tableType = URI_MATCHER.match(uri);

		switch (tableType) {
		case DownloadsContract.TABLE_DIR:
			return DownloadsContract.TABLE_TYPE_DIR;
		case DownloadsContract.TABLE_ITEM:
			return DownloadsContract.TABLE_TYPE_ITEM;
		default:
			throw new IllegalArgumentException("Illegal uri:" + uri);
		}
	}
	 
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int tableType = URI_MATCHER.match(uri);
		
		if(tableType != DownloadsContract.TABLE_DIR){
			throw new IllegalArgumentException("Illegal uri:" + uri);
		}
		
		long id = -1;
		Uri insertedItemUri = null;
		
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		// CONFLICT_IGNORE turns a row whose i key already exists into a no-op that returns -1, so
		// the method then returns null and sends no notification; otherwise the new rowid is
		// appended, for example .../downloads/12.
		id = db.insertWithOnConflict(DownloadsContract.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		
		if(id != -1){
			insertedItemUri = ContentUris.withAppendedId(uri, id);
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return insertedItemUri;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DownloadSQLiteHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(DownloadsContract.TABLE_NAME);
		
		int tableType = URI_MATCHER.match(uri);		
		switch (tableType) {
		case DownloadsContract.TABLE_ITEM:
			queryBuilder.appendWhere("rowid=" + uri.getLastPathSegment());
			break;
		case DownloadsContract.TABLE_DIR:
			break;
		default:
			throw new IllegalArgumentException("Illegal uri:" + uri);
		}
		
		// A null or empty sortOrder falls back to DEFAULT_SORT.
		if(TextUtils.isEmpty(sortOrder)){
			sortOrder = DownloadsContract.DEFAULT_SORT;
		}
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		
		cursor.setNotificationUri(getContext().getContentResolver(), uri);	
		
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int tableType = URI_MATCHER.match(uri);
		String where = null;
		
		switch (tableType) {
		case DownloadsContract.TABLE_ITEM: 
			final long id = ContentUris.parseId(uri);
			where = "rowid=" + id + (TextUtils.isEmpty(selection) ? "" : " and ( " + selection + " )");
			break;
		// Unlike delete, a null selection stays null here, and SQLiteDatabase.update then changes
		// every row.
		case DownloadsContract.TABLE_DIR:
			where = selection;
			break;
		default:
			throw new IllegalArgumentException("Illegal uri:" + uri);
		}
		
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		int affectedItemCount = 0;
		affectedItemCount = db.update(DownloadsContract.TABLE_NAME, values, where, selectionArgs);
		
		if(affectedItemCount > 0){
			getContext().getContentResolver().notifyChange(uri, null);
		}
		
		return affectedItemCount;
	}

}
