package com.norbevex.controller.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norbevex.app.content.AparatIntent;
import com.norbevex.model.ContactsDBHelper;
import com.garrinix.app.SabaApp;

/**
 * Access to the phone book for the signed-in user: asked once from the followed videos tab, and
 * once given, its phone numbers are copied into the user's contacts database (ContactsDBHelper).
 * The flags live in the global preferences ("saba_pref"), where HomeActivity reads them.
 */
public class ContactsManager {

    public static final int REQUEST_CONTACTS = 1010;

    /** Asks for the contacts permission and notes that the tab has asked. */
    public static void getContactAccess(Activity activity) {
        SabaApp.getInstance().getGlobalSharedPref().edit()
                .putInt(AparatIntent.MOBILE_CONTACT_ACCESS_TAB, 1)
                .apply();
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
    }

    /** Copies the phone book's numbers into the user's contacts database, when access is given. */
    public static void transfer() {
        final Context context = SabaApp.getInstance();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        SabaApp.getInstance().getGlobalSharedPref().edit()
                .putBoolean(AparatIntent.MOBILE_CONTACT_ACCESS, true)
                .apply();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
                if (phones == null) {
                    return;
                }
                SQLiteDatabase db = ContactsDBHelper.getInstance(context).getWritableDatabase();
                db.beginTransaction();
                try {
                    db.delete(ContactsDBHelper.TABLE_PHONES, null, null);
                    while (phones.moveToNext()) {
                        ContentValues row = new ContentValues();
                        row.put("id", phones.getLong(0));
                        row.put("phone", phones.getString(1));
                        row.put("phone_clean", phones.getString(1) == null ? "" : phones.getString(1).replaceAll("\\D", ""));
                        row.put("name", phones.getString(2));
                        db.insert(ContactsDBHelper.TABLE_PHONES, null, row);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    phones.close();
                }
            }
        }).start();
    }
}
