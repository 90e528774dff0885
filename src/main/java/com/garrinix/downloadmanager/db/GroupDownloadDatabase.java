/*
 * Stores one size per download group in the groups table and mirrors the sizes in the groupSizes
 * map, which the constructor fills from that table so getGroupSize can answer from memory.
 * saveGroupInfo writes the row first and then the map. Each database call opens a new
 * DownloadSQLiteHelper and closes the database afterwards.
 */
package com.garrinix.downloadmanager.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.garrinix.app.SabaApp;
import com.garrinix.downloadmanager.model.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupDownloadDatabase {
	
	public HashMap<String, Long> groupSizes = new HashMap<>();

    public static GroupDownloadDatabase instance;

    public static GroupDownloadDatabase getInstance(){
        if (instance == null) {
            instance = new GroupDownloadDatabase();
        }
        return instance;
    }
	
	public GroupDownloadDatabase(){
		ArrayList<GroupInfo> downloadHistory = getGroupDownloadHistory();
		for(GroupInfo fileDownloadInfo : downloadHistory){
			groupSizes.put(fileDownloadInfo.getGroup(), fileDownloadInfo.getSize());
		}	
	}

	public void saveGroupInfo(String group, long size) {
		synchronized (this) {
            TextUtils.isEmpty(group);
			SQLiteOpenHelper dbHelper = new DownloadSQLiteHelper(SabaApp.getInstance());
            synchronized (this) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                // INSERT OR REPLACE on the primary key gn means saving a group again overwrites
                // its size instead of adding a row.
                String sql = "INSERT OR REPLACE INTO " + DownloadsContract.Column.TABLE_GROUPS
                        + " (" + DownloadsContract.Column.FILE_GROUP
                        + "," + DownloadsContract.Column.GROUP_SIZE
                        + ") VALUES "
                        + "(?,?);";
                db.execSQL(sql, new Object[]{String.valueOf(group), size});
                db.close();
            }
			groupSizes.put(group, size);
		}
	}

	public long getGroupSize(String group) {
		Long groupSize;
		synchronized (this) {
			groupSize = groupSizes.get(group);
		}
		// A group that was never saved, and was not in the table at startup, reports 0.
		if(groupSize != null){
			return groupSize;
		}else{
			return 0;
		}
	}

	public ArrayList<GroupInfo> getGroupDownloadHistory() {
		ArrayList<GroupInfo> groupDownlodInfos = new ArrayList<>();
		
		SQLiteOpenHelper dbHelper = new DownloadSQLiteHelper(SabaApp.getInstance());
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(DownloadsContract.Column.TABLE_GROUPS, null,
                    null, null, null,
                    null,
                    null);


            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // With all columns read, index 0 is gn and index 1 is gs, following the CREATE
                    // TABLE order.
                    GroupInfo groupInfo = new GroupInfo(cursor.getString(0), cursor.getLong(1));
                    groupDownlodInfos.add(groupInfo);
                }
            }
            cursor.close();

            db.close();
        }

		return groupDownlodInfos;
	}
}
