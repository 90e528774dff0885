/*
 * Resolves a file name inside the app's cache directory; one variant returns the file only while
 * it is fresh.
 */
package com.garrinix.util;

import android.content.Context;

import java.io.File;

public class CacheUtils {

    /**
     * maxAge is in milliseconds, since it is compared with lastModified. For example, 60000 keeps
     * a file modified 59 s ago, and returns null at 60 s, when the file is absent, or for a maxAge
     * of 0 or less.
     */
    public static File getCacheFile(String fileName, Context context, int maxAge) {
        if (maxAge <= 0) {
            // no cache requested
            return null;
        }

        File file = new File(context.getCacheDir(), fileName);
        long createTime = System.currentTimeMillis();
        if (file.exists() && createTime - file.lastModified() < maxAge) {
            // cache file found and it is valid.
            return file;
        } else {
            return null;
        }
    }

    public static File getCacheFile(String fileName, Context context) {
        return new File(context.getCacheDir(), fileName);
    }
}
