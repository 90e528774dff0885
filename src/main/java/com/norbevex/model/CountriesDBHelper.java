/*
 * Serves a prebuilt, read-only country database shipped in the app assets. init copies the asset
 * into the app database path the first time it runs. openDataBaseRead then opens that file
 * directly in read-only mode and keeps the handle in mDatabase, and close releases both that
 * handle and the helper's own. onCreate and onUpgrade do nothing because the schema and rows come
 * with the copied file.
 */
package com.norbevex.model;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CountriesDBHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "countries.db";

    public static CountriesDBHelper singleton;

    public static final String TABLE_COUNTRIES = "country";

    public SQLiteDatabase mDatabase;
    public final Context mContext;

    public CountriesDBHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = ctx;
    }

    public static synchronized CountriesDBHelper getInstance(Context ctx) {
        if (singleton == null) {
            singleton = new CountriesDBHelper(ctx);
        }
        return singleton;
    }

    private boolean checkDataBase() {
        // Only the file's presence is checked, so a file already on disk is never recopied.
        return mContext.getDatabasePath(DATABASE_NAME).exists();
    }

    // copies the prebuilt database from assets into the app's database path
    private void copyDataBase() throws IOException {

        InputStream mInput = mContext.getAssets().open(DATABASE_NAME);
        String outFileName = mContext.getDatabasePath(DATABASE_NAME).getAbsolutePath();

        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[1024];
        int mLength;
        // read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
        // actually read.
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();

    }

    @Override
    public synchronized void close() {
        if (mDatabase != null)
            mDatabase.close();
        super.close();
    }

    public void init() throws IOException {
        boolean mDataBaseExist = checkDataBase();
        if (!mDataBaseExist) {
            // Opening through the helper first creates the database file at the target path, which
            // the copy then overwrites; this handle is closed once the copy finishes.
            SQLiteDatabase mDataBaseRead = this.getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException mIOException) {
                // An IOException becomes an Error, so callers see a failed copy as unchecked
                // rather than through the declared IOException.
                throw new Error("Error copying database");
            }
            mDataBaseRead.close();
        }
    }

    public void openDataBaseRead() throws SQLException {
        String myPath = mContext.getDatabasePath(DATABASE_NAME).getAbsolutePath();
        // Opens the file independently of the helper, so init should run first; if the file is
        // absent, opening fails with an SQLException.
        mDatabase = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
