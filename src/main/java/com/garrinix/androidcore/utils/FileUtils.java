/*
 * Turns a Uri into a file system path and a byte count into readable text. getPath handles file
 * Uris directly and splits document ids for the external storage, downloads and media document
 * providers. Any other content Uri falls back to a query of its DATA column through getDataColumn.
 */
package com.garrinix.androidcore.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.text.DecimalFormat;

public class FileUtils {

    /**
     * The file system path behind a file or content Uri, or null when the provider gives none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // A document id such as image:42 splits into {"image", "42"}.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume is resolved; ids on other volumes fall through to return
                // null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                if (docId.startsWith("raw:")) {
                    // Downloads ids of the form raw:<path> carry the path itself after the
                    // four-character prefix.
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Any type other than image or audio is looked up in the video table.
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                // Matches the row whose _ID equals the part after the colon, e.g. 42 for image:42.
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read; a null cursor or an empty result yields null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }

    public static String formatFileSize(Long size) {
        return getReadableFileSize(size);
    }

    /**
     * For example 1536 gives "1.5 KB"; 0 or less gives "0".
     */
    public static String getReadableFileSize(Long size) {
        if (size == null || size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The whole number of 1024 powers in size picks the unit, capped at TB. For example, 1023
        // gives 0 and prints 1,023 B, while 1024^5 still prints as 1,024 TB.
        int digitGroups = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        // The pattern keeps at most one decimal and groups thousands, e.g. 1,500,000 bytes gives
        // 1.4 MB.
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
