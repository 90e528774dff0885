/*
 * Keeps the download rows in SQLite and mirrors each file's status in the in-memory statusCache,
 * so status checks and counts read the map instead of the table. The constructor first resets rows
 * in status 7 or 8 and then loads every file id with its status. After that, saveFileInfo,
 * updateFileStatus and setAllOngoingsAsPaused write both the table and the cache, while the two
 * clear methods delete rows and evict their cache entries. Each database method builds a fresh
 * DownloadSQLiteHelper, opens the database and closes it before returning, all inside
 * synchronized(this) on the shared instance. Rows changed through DownloadsProvider are not
 * reflected in statusCache.
 */
package com.garrinix.downloadmanager.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.garrinix.app.SabaApp;
import com.garrinix.downloadmanager.core.DownloadStatus;
import com.garrinix.downloadmanager.model.FileDownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

public class FileDownloadDatabase {

    /**
     * These are OR chains over column st with one ? per status, paired with the *_ARGS arrays
     * below; for example, WHERE_TWO_STATUSES with FINISHED_STATUS_ARGS selects st = 7 OR st = 8.
     */
    public static final String WHERE_THREE_STATUSES = DownloadsContract.Column.STATUS + " = ? OR " + DownloadsContract.Column.STATUS + " = ? OR " + DownloadsContract.Column.STATUS + " = ?";
    public static final String WHERE_TWO_STATUSES = DownloadsContract.Column.STATUS + " = ? OR " + DownloadsContract.Column.STATUS + " = ?";
    public static final String WHERE_ONGOING_STATES = DownloadsContract.Column.STATUS + " = ? OR " + DownloadsContract.Column.STATUS + " = ? OR " + DownloadsContract.Column.STATUS + " = ?";
    public static final String WHERE_ALL_STATUSES = DownloadsContract.Column.STATUS + " = ? OR " + DownloadsContract.Column.STATUS + " = ? OR " + DownloadsContract.Column.STATUS + " = ? OR " + DownloadsContract.Column.STATUS + " = ? OR " + DownloadsContract.Column.STATUS + " = ? OR " + DownloadsContract.Column.STATUS + " = ?";


    public static final String[] QUEUED_AND_FAILED_ARGS = {String.valueOf(6), String.valueOf(1)};
    public static final String[] FINISHED_STATUS_ARGS = {String.valueOf(7), String.valueOf(8)};
    public static final String[] ONGOING_STATUS_ARGS = {String.valueOf(6), String.valueOf(7), String.valueOf(8)};
    /**
     * These are statuses 0 to 5; clearDownloadHistory deletes rows in this set and evicts the same
     * range from the cache.
     */
    public static final String[] ALL_STATUS_ARGS = {String.valueOf(5), String.valueOf(1), String.valueOf(2), String.valueOf(3), String.valueOf(0), String.valueOf(4)};


    /**
     * Maps a file id (column i) to its last known status; every method here that touches it holds
     * this object's monitor.
     */
    public HashMap<String, Integer> statusCache = new HashMap<>();

    public static FileDownloadDatabase instance;

    /**
     * Lazily creates the shared instance; the method is synchronized so two first callers cannot
     * build two objects, and each object would otherwise rerun the status reset in the
     * constructor.
     */
    public static synchronized FileDownloadDatabase getInstance() {
        if (instance == null) {
            instance = new FileDownloadDatabase();
        }
        return instance;
    }


    /**
     * The reset of rows in status 7 or 8 runs before every row's status is read, so the cache starts from
     * the reset values.
     */
    public FileDownloadDatabase() {

        SQLiteOpenHelper dbHelper = new DownloadSQLiteHelper(SabaApp.getInstance());
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Entries left in status 7 or 8 are reset to status 6.
            ContentValues contentValues = new ContentValues();
            contentValues.put(DownloadsContract.Column.STATUS, DownloadStatus.QUEUED);
            db.update(DownloadsContract.TABLE_NAME, contentValues, WHERE_TWO_STATUSES, FINISHED_STATUS_ARGS);
            Cursor cursor = db.query(DownloadsContract.TABLE_NAME,
                    new String[]{DownloadsContract.Column.FILE_ID, DownloadsContract.Column.STATUS}, null, null, null, null, null);
            // Column 0 is i and column 1 is st, as listed in the projection; each file id appears
            // once because i is the primary key.
            while (cursor.moveToNext()) {
                statusCache.put(cursor.getString(0), cursor.getInt(1));
            }
            cursor.close();
            db.close();
        }
    }



    public synchronized void clearDownloadHistory() {
        SQLiteOpenHelper dbHelper = new DownloadSQLiteHelper(SabaApp.getInstance());
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Deletes only rows whose status is 0 to 5. Rows in 6, 7 or 8 stay in the table,
            // and their entries stay in statusCache.
            db.delete(DownloadsContract.TABLE_NAME, WHERE_ALL_STATUSES, ALL_STATUS_ARGS);
            db.close();
        }
        Iterator<Integer> statusIterator = statusCache.values().iterator();
        while (statusIterator.hasNext()) {
            int value = statusIterator.next();
            // Removal goes through the iterator, since removing from the map while looping over
            // values() would throw ConcurrentModificationException.
            if (value >= 0 && value <= 5) {
                statusIterator.remove();
            }
        }
    }

    public synchronized void clearItemDownloadHistory(String fileId, String fileGroupId) {
        SQLiteOpenHelper dbHelper = new DownloadSQLiteHelper(SabaApp.getInstance());
        synchronized (this) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();

            // With a group id, every row of that group is deleted and each of their file ids is
            // removed from statusCache.
            if (TextUtils.isEmpty(fileGroupId)) {
                database.delete(DownloadsContract.TABLE_NAME,
                        DownloadsContract.Column.FILE_ID + " = ?",
                        new String[]{fileId});
            } else {
                // The ids are read before the delete, because once the rows are gone there is no
                // way to find which cache entries belong to the group.
                Cursor cursor = database.query(DownloadsContract.TABLE_NAME, new String[]{DownloadsContract.Column.FILE_ID},
                        DownloadsContract.Column.FILE_GROUP + " = ?",
                        new String[]{fileGroupId}, null, null, null);
                while (cursor.moveToNext()) {
                    statusCache.remove(cursor.getString(0));
                }
                cursor.close();
                database.delete(DownloadsContract.TABLE_NAME,
                        DownloadsContract.Column.FILE_GROUP + " = ?",
                        new String[]{fileGroupId});
            }

            database.close();
        }
        // This runs in both branches, so the passed fileId is evicted even if its row was not in
        // the given group.
        statusCache.remove(fileId);
    }

    /**
     * Returns one entry per file, or one per group when grouping is allowed. Ongoing entries come
     * first, ordered by status from highest to lowest, followed by the rest in newest-first order.
     */
    public ArrayList<FileDownloadInfo> getDownloadHistory() {
        ArrayList<FileDownloadInfo> fileDownlodInfos = new ArrayList<>();
        HashMap<String, FileDownloadInfo> groupDownloadHashMap = new LinkedHashMap<>();

        SQLiteOpenHelper dbHelper = new DownloadSQLiteHelper(SabaApp.getInstance());
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(DownloadsContract.TABLE_NAME, null,
                    null,
                    null, null, null,
                    DownloadsContract.DEFAULT_SORT
            );

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // All columns are read, so the indexes follow the CREATE TABLE order; index 6,
                    // the m column, is skipped, and ints counts as true only when it is stored as
                    // 1.
                    FileDownloadInfo fileDownloadInfo =
                            new FileDownloadInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5) == 1, cursor.getInt(7), cursor.getString(8));
                    fileDownlodInfos.add(fileDownloadInfo);

                }
            }
            cursor.close();

            db.close();
        }
        // Grouping only happens when SabaApp.allowGroupDownload() is true; otherwise every row is
        // kept.
        if (SabaApp.getInstance().allowGroupDownload()) {
            for (int i = 0; i < fileDownlodInfos.size(); i++) {
                // Rows arrive newest first, so the first row seen for a group is its newest. A
                // later, older row replaces the kept one only when its status differs from it and
                // is not DownloadStatus.SUCCESS. For example, a newest SUCCESS row followed by an
                // older row in 6 keeps the 6 row, while a newest row in 6 followed by an older
                // SUCCESS row also keeps the 6 row.
                FileDownloadInfo lastTime = groupDownloadHashMap.get(fileDownlodInfos.get(i).getFileGroup());
                if (lastTime == null) {
                    groupDownloadHashMap.put(fileDownlodInfos.get(i).getFileGroup(), fileDownlodInfos.get(i));
                } else if (lastTime.getDownloadStatus() != fileDownlodInfos.get(i).getDownloadStatus() && fileDownlodInfos.get(i).getDownloadStatus() != DownloadStatus.SUCCESS) {
                    groupDownloadHashMap.put(fileDownlodInfos.get(i).getFileGroup(), fileDownlodInfos.get(i));
                }
            }
            fileDownlodInfos.clear();
            // LinkedHashMap iterates groups in the order they first appeared, so the newest-first
            // order is kept when grouping is on.
            for (Map.Entry<String, FileDownloadInfo> entry : groupDownloadHashMap.entrySet()) {
                fileDownlodInfos.add(entry.getValue());
            }
        }

        ArrayList<FileDownloadInfo> downloading = new ArrayList<>();
        ArrayList<FileDownloadInfo> rest = new ArrayList<>();

        for (int i = 0; i < fileDownlodInfos.size(); i++) {
            FileDownloadInfo f = fileDownlodInfos.get(i);
            // DownloadStatus.isOngoing decides the split; each entry that is not ongoing keeps its
            // newest-first place in rest.
            if (DownloadStatus.isOngoing(f.getDownloadStatus())) {
                downloading.add(f);
            } else {
                rest.add(f);
            }
        }

        Collections.sort(downloading, new Comparator<FileDownloadInfo>() {
            @Override
            public int compare(FileDownloadInfo o1, FileDownloadInfo o2) {
                // Sorts by status in descending order, and because Collections.sort is stable,
                // equal statuses stay newest first; for example, statuses 6, 8, 7 come out as 8,
                // 7, 6.
                return o2.getDownloadStatus() - o1.getDownloadStatus();
            }
        });


        // The result is the ongoing list with the rest appended; the other two lists are emptied
        // and not returned.
        downloading.addAll(rest);


        fileDownlodInfos.clear();
        rest.clear();


        return downloading;
    }

    /**
     * Returns the row whose i equals fileId, or null when there is none; since i is the primary
     * key, the loop runs at most once.
     */
    public FileDownloadInfo getDownloadedFile(String fileId) {
        FileDownloadInfo fileDownlodInfo = null;

        SQLiteOpenHelper dbHelper = new DownloadSQLiteHelper(SabaApp.getInstance());
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(DownloadsContract.TABLE_NAME, null,
                    DownloadsContract.Column.FILE_ID + " = ? ",
                    new String[]{fileId}, null, null,
                    null
            );

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    fileDownlodInfo =
                            new FileDownloadInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5) == 1, cursor.getInt(7), cursor.getString(8));


                }
            }
            cursor.close();

            db.close();
        }
        return fileDownlodInfo;
    }


    /**
     * Returns true when no row of the group has a status other than 0, which includes a group with
     * no rows at all; only the row count of the query is used.
     */
    public boolean areAllGroupFilesFinished(String fileGroupId) {

        SQLiteOpenHelper dbHelper = new DownloadSQLiteHelper(SabaApp.getInstance());
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(DownloadsContract.TABLE_NAME, null,
                    DownloadsContract.Column.FILE_GROUP + " = ? AND " + DownloadsContract.Column.STATUS + " != ?",
                    new String[]{fileGroupId, String.valueOf(String.valueOf(0))}, null, null,
                    null
            );

            if (cursor.getCount() > 0) {
                cursor.close();
                db.close();
                return false;
            }

            cursor.close();
            db.close();
        }
        return true;
    }

    /**
     * Sums getFileSize() over the group's rows in status 0, giving 0 when there are none.
     */
    public long getTotalDownloadedSize(String fileGroupId) {
        ArrayList<FileDownloadInfo> fileDownlodInfos = new ArrayList<>();

        SQLiteOpenHelper dbHelper = new DownloadSQLiteHelper(SabaApp.getInstance());
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(DownloadsContract.TABLE_NAME, null,
                    DownloadsContract.Column.FILE_GROUP + " = ? AND " + DownloadsContract.Column.STATUS + " = ?",
                    new String[]{fileGroupId, String.valueOf(String.valueOf(0))}, null, null,
                    null
            );

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    FileDownloadInfo fileDownloadInfo =
                            new FileDownloadInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5) == 1, cursor.getInt(7), cursor.getString(8));
                    fileDownlodInfos.add(fileDownloadInfo);

                }
            }
            cursor.close();
            db.close();
        }

        long size = 0;
        for (FileDownloadInfo f : fileDownlodInfos) {
            size += f.getFileSize();
        }
        return size;
    }

    /**
     * Reads only statusCache, so a file id that was never saved or has already been cleared yields
     * DownloadStatus.NOT_INITIATED. Every cache entry is logged on each call, so the cost grows
     * with the size of the map.
     */
    public synchronized int getFileStatusFromCache(String fileId) {
        Integer statusFromMap = statusCache.get(fileId);


        for (Map.Entry<String, Integer> statusCacheEntry : statusCache.entrySet()) {
            Timber.d("statusCacheEntry:[%s:%d]", statusCacheEntry.getKey(), statusCacheEntry.getValue());
        }

        Timber.d("getFileStatusFromCache(), fileId:[%s], status:[%d]", fileId, statusFromMap);
        if (statusFromMap != null) {
            return statusFromMap;
        } else {
            return DownloadStatus.NOT_INITIATED;
        }
    }

    /**
     * Queries column st directly instead of statusCache, so it also sees changes made through
     * DownloadsProvider; a missing row gives DownloadStatus.NOT_INITIATED.
     */
    public int getFileStatusFromDatabase(String fileId) {
        SQLiteOpenHelper dbHelper = new DownloadSQLiteHelper(SabaApp.getInstance());
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(DownloadsContract.TABLE_NAME, new String[]{DownloadsContract.Column.STATUS},
                    DownloadsContract.Column.FILE_ID + " = ?",
                    new String[]{fileId}, null, null,
                    null
            );

            if (cursor.moveToNext()) {
                int status = cursor.getInt(0);
                cursor.close();
                db.close();
                return status;
            } else {
                cursor.close();
            }
            db.close();
        }
        return DownloadStatus.NOT_INITIATED;
    }

    /**
     * This method and the three after it read only statusCache, so they reflect the constructor's
     * load plus later writes made through this class.
     */
    public synchronized boolean hasOngoingDownloads() {
        for (Integer value : statusCache.values()) {
            if (DownloadStatus.isOngoing(value)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean hasPausedDownloads() {
        for (Integer value : statusCache.values()) {
            if (5 == value) {
                return true;
            }
        }
        return false;
    }

    public synchronized int getOngoingDownloadsCount() {
        int count = 0;
        for (Integer value : statusCache.values()) {
            if (DownloadStatus.isOngoing(value)) {
                count++;
            }
        }
        return count;
    }

    public synchronized int getDownloadingCount() {
        int count = 0;
        for (Integer value : statusCache.values()) {
            if (DownloadStatus.isDownloading(value)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the group's rows whose status is 5 or 1; the OR pair is in parentheses so the group
     * condition applies to both statuses.
     */
    public ArrayList<FileDownloadInfo> getPausedDownloads(String fileGroupId) {
        ArrayList<FileDownloadInfo> fileDownlodInfos = new ArrayList<>();

        SQLiteOpenHelper dbHelper = new DownloadSQLiteHelper(SabaApp.getInstance());
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(DownloadsContract.TABLE_NAME, null,
                    "(" + DownloadsContract.Column.STATUS + " = ? OR " + DownloadsContract.Column.STATUS + " = ?)" + " AND " + DownloadsContract.Column.FILE_GROUP + " = ?",
                    new String[]{String.valueOf(5), String.valueOf(1), fileGroupId}, null, null,
                    null
            );

            while (cursor.moveToNext()) {

                FileDownloadInfo fileDownloadInfo =
                        new FileDownloadInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5) == 1, cursor.getInt(7), cursor.getString(8));

                fileDownlodInfos.add(fileDownloadInfo);

            }

            cursor.close();
            db.close();
        }
        return fileDownlodInfos;
    }

    /**
     * Builds one FileDownloadInfo per row selected by WHERE_THREE_STATUSES with
     * QUEUED_AND_FAILED_ARGS, and returns an empty list when none match.
     */
    public ArrayList<FileDownloadInfo> getQueuedAndFailedDownloads() {
        ArrayList<FileDownloadInfo> fileDownlodInfos = new ArrayList<>();

        SQLiteOpenHelper dbHelper = new DownloadSQLiteHelper(SabaApp.getInstance());
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(DownloadsContract.TABLE_NAME, null,
                    WHERE_THREE_STATUSES,
                    QUEUED_AND_FAILED_ARGS, null, null,
                    null
            );

            while (cursor.moveToNext()) {

                FileDownloadInfo fileDownloadInfo =
                        new FileDownloadInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5) == 1, cursor.getInt(7), cursor.getString(8));

                fileDownlodInfos.add(fileDownloadInfo);

            }

            cursor.close();
            db.close();
        }
        return fileDownlodInfos;
    }

    /**
     * Finds the rows in status 6, 7 or 8, sets each one to DownloadStatus.PAUSED in both the table
     * and statusCache, and returns their file ids, or an empty list when nothing was ongoing.
     */
    public ArrayList<String> setAllOngoingsAsPaused() {
        ArrayList<String> fileIds = new ArrayList<>();

        SQLiteOpenHelper dbHelper = new DownloadSQLiteHelper(SabaApp.getInstance());
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query(DownloadsContract.TABLE_NAME, null,
                    WHERE_ONGOING_STATES,
                    ONGOING_STATUS_ARGS, null, null,
                    null
            );

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    fileIds.add(cursor.getString(0));
                }
            }

            cursor.close();

            for (String id : fileIds) {
                // Each id gets its own update keyed by column i, and its cache entry is set in the
                // same iteration.
                ContentValues cv = new ContentValues();
                cv.put(DownloadsContract.Column.STATUS, DownloadStatus.PAUSED);
                db.update(DownloadsContract.TABLE_NAME, cv, DownloadsContract.Column.FILE_ID + " = ?", new String[]{id});
                statusCache.put(id, DownloadStatus.PAUSED);
            }

            db.close();
        }
        return fileIds;
    }


    /**
     * INSERT OR REPLACE on the primary key i overwrites the whole row of an existing file id, so
     * saving a file again also resets m to the current time and stores the given status.
     */
    public void saveFileInfo(String fileId, String fileUrl, String fileName,
                             String fileGroupId, String aditionalInfo, boolean onInternalStorage, int downloadStatus, String thumbnailUrl) {
        synchronized (this) {
            // A null or empty group id is stored as "", so all ungrouped files share that value in
            // column gn.
            if (TextUtils.isEmpty(fileGroupId)) {
                fileGroupId = "";
            }
            SQLiteOpenHelper dbHelper = new DownloadSQLiteHelper(SabaApp.getInstance());
            synchronized (this) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                String sql = "INSERT OR REPLACE" +
                        " INTO " +
                        DownloadsContract.TABLE_NAME +
                        " (" +
                        DownloadsContract.Column.FILE_ID
                        + "," +
                        DownloadsContract.Column.FILE_URL
                        + "," +
                        DownloadsContract.Column.FILE_NAME + "," +
                        DownloadsContract.Column.FILE_GROUP + "," +
                        DownloadsContract.Column.ADITIONAL_INFO + "," +
                        DownloadsContract.Column.ON_INTERNAL_STORAGE + "," +
                        DownloadsContract.Column.LAST_MODIFIED + "," +
                        DownloadsContract.Column.STATUS + "," +
                        DownloadsContract.Column.FILE_THUMBNAIL_URL
                        + ") VALUES " +
                        "(?,?,?,?,?,?,?,?,?);";
                // String.valueOf turns a null url, info or thumbnail into the text "null".
                // Apostrophes in the name become spaces, for example "it's.mp4" becomes "it
                // s.mp4", and a null fileName throws NullPointerException before anything is
                // written.
                db.execSQL(sql, new Object[]{
                        String.valueOf(fileId), String.valueOf(fileUrl), fileName.replaceAll("'", " "), fileGroupId,
                        String.valueOf(aditionalInfo),
                        (onInternalStorage ? 1 : 0),
                        System.currentTimeMillis(),
                        downloadStatus,
                        String.valueOf(thumbnailUrl)});
                db.close();
            }
            // The cache is updated after the write but inside the same lock, so any reader holding
            // the lock sees the table and the cache agree.
            statusCache.put(fileId, downloadStatus);
        }
    }

    /**
     * Updates st for the row keyed by i; when DownloadStatus.isFinishing(status) is true, m is
     * also set to now, which moves the row to the top of newest-first lists.
     */
    public synchronized void updateFileStatus(String fileId, int status) {
        SQLiteOpenHelper dbHelper = new DownloadSQLiteHelper(SabaApp.getInstance());
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(DownloadsContract.Column.FILE_ID, fileId);
            cv.put(DownloadsContract.Column.STATUS, status);
            if (DownloadStatus.isFinishing(status)) {
                cv.put(DownloadsContract.Column.LAST_MODIFIED, System.currentTimeMillis());
            }
            db.update(DownloadsContract.TABLE_NAME, cv, DownloadsContract.Column.FILE_ID + " = ?", new String[]{fileId});


            db.close();
        }
        // The cache is set even when no row matched the update, so statusCache can hold a status
        // for an id that has no row.
        statusCache.put(fileId, status);

    }

}
