/*
 * Keeps a per-account SQLite database of phone and email entries, opened through one shared
 * helper. getInstance picks the file name from the signed-in user, falling back to a guest file,
 * and builds the helper only when none exists yet. dispose drops that helper, so the next
 * getInstance call opens the file for whoever is signed in at that moment. The schema is created
 * in onCreate and rebuilt from scratch on any version change.
 */
package com.norbevex.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContactsDBHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 2;
    /**
     * Rewritten on every getInstance call but only read when a new helper is constructed.
     */
    public static String DATABASE_NAME;
    public static ContactsDBHelper singleton;
    public static final String TABLE_PHONES = "phones";
    public static final String TABLE_EMAILS = "emails";
    public static final String TABLE_CREATE_PHONES =
            "CREATE TABLE " + TABLE_PHONES + "( id INTEGER, " +
                    "phone TEXT_INT, phone_clean TEXT_INT, name TEXT);";
    public static final String TABLE_CREATE_PHONES_INDEX =
            "CREATE INDEX idx_phone ON " + TABLE_PHONES + "(id);";
    public static final String TABLE_CREATE_EMAILS =
            "CREATE TABLE " + TABLE_EMAILS + "(id INTEGER, email TEXT_INT, name TEXT);";

    public ContactsDBHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * For a user named "sam" the file is contacts_sam.db; with no stored user, or one that reads
     * back as null, it is contacts_Guest.db.
     */
    public static synchronized ContactsDBHelper getInstance(Context ctx) {
        if (User.IsSignedIn()) {
            User u = User.getCurrentUser();
            if (u != null) {
                DATABASE_NAME = "contacts_" + u.getUserName() + ".db";
            } else {
                DATABASE_NAME = "contacts_Guest.db";
            }
        } else
            DATABASE_NAME = "contacts_Guest.db";
        if (singleton == null) {
            singleton = new ContactsDBHelper(ctx);
        }
        return singleton;
    }

    public static void dispose() {
        singleton = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE_PHONES);
        db.execSQL(TABLE_CREATE_EMAILS);
        db.execSQL(TABLE_CREATE_PHONES_INDEX);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String dropQuery = "DROP TABLE IF EXISTS " + TABLE_PHONES + ";";
        String dropquery_emails = "DROP TABLE IF EXISTS " + TABLE_EMAILS + ";";
        db.execSQL(dropQuery);
        db.execSQL(dropquery_emails);
        onCreate(db);

    }
}
