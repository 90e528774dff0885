/*
 * Persists objects on disk under three roots that initialize sets: a versioned cache root, the
 * internal cache directory and the internal files directory, each with a "data" subdirectory. Each
 * key maps to two files named by the md5 of the key. The ".data" file holds the object and the
 * ".info" file holds the write time, both as an ObjectSerializer string inside a Java object
 * stream. Writes produce the pair, existence checks require both files, expiry reads the time from
 * ".info", and a failed read deletes the pair. initialize must run before any other method,
 * because every path is built from the static roots it fills.
 */
package com.garrinix.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

public class CacheManager {
    /**
     * Set by initialize to the external app cache path when storage is mounted, otherwise to the
     * internal cache directory; either way it ends in the app version code and a separator.
     */
    public static String versionedCacheRoot;
    /**
     * Internal cache directory with a trailing separator and no version segment.
     */
    public static String internalCacheRoot;
    /**
     * Internal files directory with a trailing separator; entries here sit outside the cache
     * directory.
     */
    public static String internalFilesRoot;

    /**
     * True only when both files of the key exist; age is not checked, unlike the overload that
     * takes an expiry.
     */
    public static boolean cacheExist(String key) {
        String fileName = SecurityUtils.md5(key);
        File earlierInfoFile = new File(versionedCacheRoot + "data", fileName + ".info");
        File earlierFile = new File(versionedCacheRoot + "data", fileName + ".data");
        return earlierInfoFile.exists() && earlierFile.exists();
    }

    /**
     * Deletes every entry inside rootDir under the versioned root but keeps rootDir itself; an
     * absent directory is left alone.
     */
    public static void clearApplicationCache(Context context, String rootDir) {
        File dirFile = new File(versionedCacheRoot + rootDir + File.separator);
        if (dirFile.exists()) {
            for (String f : dirFile.list()) {
                deleteDir(new File(dirFile, f));
            }
        }
    }

    /**
     * Each file is removed on its own, so a pair missing one half is also cleared; failed deletes
     * are ignored.
     */
    public static void deleteCache(String key) {
        String fileName = SecurityUtils.md5(key);
        File earlierFile = new File(versionedCacheRoot + "data",
                fileName + ".data");
        if (earlierFile.exists()) {
            earlierFile.delete();
        }
        File earlierInfoFile = new File(versionedCacheRoot + "data",
                fileName + ".info");
        if (earlierInfoFile.exists()) {
            earlierInfoFile.delete();
        }
    }

    /**
     * Deletes depth first and stops at the first child that cannot be removed, returning false and
     * leaving the rest in place; a plain file is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Same as deleteCache, on the internal cache root.
     */
    public static void deleteInternalCache(String key) {
        String fileName = SecurityUtils.md5(key);
        File earlierFile = new File(internalCacheRoot + "data",
                fileName + ".data");
        if (earlierFile.exists()) {
            earlierFile.delete();
        }
        File earlierInfoFile = new File(internalCacheRoot + "data",
                fileName + ".info");
        if (earlierInfoFile.exists()) {
            earlierInfoFile.delete();
        }
    }

    /**
     * Same as deleteCache, on the internal files root.
     */
    public static void deleteInternalFiles(String key) {
        String fileName = SecurityUtils.md5(key);
        File earlierFile = new File(internalFilesRoot + "data",
                fileName + ".data");
        if (earlierFile.exists()) {
            earlierFile.delete();
        }
        File earlierInfoFile = new File(internalFilesRoot + "data",
                fileName + ".info");
        if (earlierInfoFile.exists()) {
            earlierInfoFile.delete();
        }
    }

    /**
     * Creates the data directory with its parents, plus an empty .nomedia marker that the Android
     * media scanner skips; an existing marker or an IOException changes nothing. Returns the path
     * with a trailing separator.
     */
    public static String getDataCacheDir() {
        String dirName = versionedCacheRoot + "data" + File.separator;
        File dirFile = new File(dirName);
        dirFile.mkdirs();
        try {
            File nomediaFile = new File(dirFile, ".nomedia");
            nomediaFile.createNewFile();
        } catch (IOException e) {
        }
        return dirName;
    }

    /**
     * Like getDataCacheDir for the "image" folder, which initialize does not create, so that
     * folder exists only once this method has run.
     */
    public static String getImageCacheDir() {
        String dirName = versionedCacheRoot + "image" + File.separator;
        File dirFile = new File(dirName);
        dirFile.mkdirs();
        try {
            File nomediaFile = new File(dirFile, ".nomedia");
            nomediaFile.createNewFile();
        } catch (IOException e) {
        }
        return dirName;
    }

    /**
     * Like getDataCacheDir, on the internal cache root.
     */
    public static String getLocalCacheDir() {
        String dirName = internalCacheRoot + "data" + File.separator;
        File dirFile = new File(dirName);
        dirFile.mkdirs();
        try {
            File nomediaFile = new File(dirFile, ".nomedia");
            nomediaFile.createNewFile();
        } catch (IOException e) {
        }
        return dirName;
    }

    /**
     * Like getDataCacheDir, on the internal files root.
     */
    public static String getLocalFilesDir() {
        String dirName = internalFilesRoot + "data" + File.separator;
        File dirFile = new File(dirName);
        dirFile.mkdirs();
        try {
            File nomediaFile = new File(dirFile, ".nomedia");
            nomediaFile.createNewFile();
        } catch (IOException e) {
        }
        return dirName;
    }

    /**
     * Picks the versioned root, e.g. <external storage>/Android/data/<package>/cache/<version
     * code>/ when storage is mounted. Because the version code is part of the path, a new app
     * version starts with an empty versioned cache, and files under older version folders are not
     * read. The three data directories are created at the end so that later writes find them.
     */
    public static void initialize(Context context) {
        String externalStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            String extStoragePolicy = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName() + File.separator + "cache" + File.separator + AppUtils.getVersionCode(context) + File.separator;
            versionedCacheRoot = extStoragePolicy;
        } else {
            versionedCacheRoot = context.getCacheDir().getPath() + File.separator + AppUtils.getVersionCode(context) + File.separator;
        }
        internalCacheRoot = context.getCacheDir().getPath() + File.separator;
        internalFilesRoot = context.getFilesDir().getPath() + File.separator;
        getDataCacheDir();
        getLocalCacheDir();
        getLocalFilesDir();
    }

    /**
     * Internal cache counterpart of cacheExist.
     */
    public static boolean internalCacheExist(String key) {
        String fileName = SecurityUtils.md5(key);
        File earlierInfoFile = new File(internalCacheRoot + "data", fileName + ".info");
        File earlierFile = new File(internalCacheRoot + "data", fileName + ".data");
        return earlierInfoFile.exists() && earlierFile.exists();
    }

    /**
     * Internal files counterpart of cacheExist.
     */
    public static boolean internalFilesExist(String key) {
        String fileName = SecurityUtils.md5(key);
        File earlierInfoFile = new File(internalFilesRoot + "data", fileName + ".info");
        File earlierFile = new File(internalFilesRoot + "data", fileName + ".data");
        return earlierInfoFile.exists() && earlierFile.exists();
    }

    /**
     * maxAge is in seconds. Elapsed milliseconds are cut to whole seconds and must be strictly
     * greater than maxAge: an entry written 90.9 s ago with maxAge 90 gives 90 and so false. Any
     * failure, such as a missing or unreadable .info file, also returns false, so the entry counts
     * as fresh.
     */
    public static Boolean isCacheExpired(String key, int maxAge) {
        String fileName = SecurityUtils.md5(key);
        File earlierInfoFile = new File(versionedCacheRoot + "data",
                fileName + ".info");
        try {
            FileInputStream fis = new FileInputStream(earlierInfoFile);
            String earlierData;
            try {
                ObjectInputStream ooi = new ObjectInputStream(fis);
                earlierData = (String) ooi.readObject();
                ooi.close();
            } finally {
                fis.close();
            }
            Date date = (Date) ObjectSerializer.deserialize(earlierData);
            Date now = new Date();
            long diffInSec = (now.getTime() - date.getTime()) / (1000);
            if (diffInSec > maxAge) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Returns null when the .data file is missing or cannot be read or deserialized, and in that
     * case deletes both files of the key so the next exist check reports false.
     */
    public static Object readCache(String key) {
        String fileName = SecurityUtils.md5(key);
        File earlierFile = new File(versionedCacheRoot + "data",
                fileName + ".data");
        Object ret = null;
        try {
            ret = ObjectSerializer.deserialize(readSerialized(earlierFile));
        } catch (Exception e) {
            deleteCache(key);
        }
        return ret;
    }

    /**
     * Same as readCache, on the internal cache root.
     */
    public static Object readInternalCache(String key) {
        String fileName = SecurityUtils.md5(key);
        File earlierFile = new File(internalCacheRoot + "data",
                fileName + ".data");
        Object ret = null;
        try {
            ret = ObjectSerializer.deserialize(readSerialized(earlierFile));
        } catch (Exception e) {
            deleteInternalCache(key);
        }
        return ret;
    }

    /**
     * Same as readCache, on the internal files root.
     */
    public static Object readInternalFiles(String key) {
        String fileName = SecurityUtils.md5(key);
        File earlierFile = new File(internalFilesRoot + "data",
                fileName + ".data");
        Object ret = null;
        try {
            ret = ObjectSerializer.deserialize(readSerialized(earlierFile));
        } catch (Exception e) {
            deleteInternalFiles(key);
        }
        return ret;
    }

    /**
     * The .data file is written before .info, so an exception while writing the object skips the
     * timestamp write. Errors are printed, not thrown, and the data directory must already exist,
     * which initialize ensures.
     */
    public static void writeCache(String key, Object cacheData) {
        String fileName = SecurityUtils.md5(key);
        try {
            writeSerialized(new File(versionedCacheRoot + "data", fileName + ".data"), cacheData);

            ObjectOutput outInfo;
            outInfo = new ObjectOutputStream(new FileOutputStream(new File(
                    versionedCacheRoot + "data", fileName + ".info")));

            // The timestamp is stored the same way as the object, so isCacheExpired can read it
            // back through ObjectSerializer.
            String serializedData = ObjectSerializer
                    .serialize((Serializable) new Date());
            outInfo.writeObject(serializedData);
            outInfo.close();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as writeCache, on the internal cache root.
     */
    public static void writeInternalCache(String key, Object cacheData) {
        String fileName = SecurityUtils.md5(key);
        try {
            writeSerialized(new File(internalCacheRoot + "data", fileName + ".data"), cacheData);

            ObjectOutput outInfo;
            outInfo = new ObjectOutputStream(new FileOutputStream(new File(
                    internalCacheRoot + "data", fileName + ".info")));

            String serializedData = ObjectSerializer
                    .serialize((Serializable) new Date());
            outInfo.writeObject(serializedData);
            outInfo.close();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as writeCache, on the internal files root, which sits outside the cache directory that
     * Android may clear.
     */
    public static void writeInternalFiles(String key, Object cacheData) {
        String fileName = SecurityUtils.md5(key);
        try {
            writeSerialized(new File(internalFilesRoot + "data", fileName + ".data"), cacheData);

            ObjectOutput outInfo;
            outInfo = new ObjectOutputStream(new FileOutputStream(new File(
                    internalFilesRoot + "data", fileName + ".info")));

            String serializedData = ObjectSerializer
                    .serialize((Serializable) new Date());
            outInfo.writeObject(serializedData);
            outInfo.close();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The string stored in file by writeSerialized. The file is closed on every path.
     */
    private static String readSerialized(File file) throws IOException, ClassNotFoundException {
        FileInputStream fis = new FileInputStream(file);
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            // A stored object that is not a String makes this cast throw; the read methods catch
            // it and delete the pair.
            String data = (String) ois.readObject();
            ois.close();
            return data;
        } finally {
            fis.close();
        }
    }

    /**
     * Stores cacheData in file as the string ObjectSerializer makes of it. The file is closed on
     * every path, also when cacheData is not Serializable.
     */
    private static void writeSerialized(File file, Object cacheData) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // The stream header is written here, so if the cast or the serialize call below
            // throws, the file keeps only that header.
            ObjectOutput out = new ObjectOutputStream(fos);
            out.writeObject(ObjectSerializer.serialize((Serializable) cacheData));
            out.close();
        } finally {
            fos.close();
        }
    }

    /**
     * Adds an age check in seconds through isCacheExpired, which also counts an unreadable .info
     * file as not expired.
     */
    public static boolean cacheExist(String key, int expiry) {
        String fileName = SecurityUtils.md5(key);
        File earlierInfoFile = new File(versionedCacheRoot + "data", fileName + ".info");
        File earlierFile = new File(versionedCacheRoot + "data", fileName + ".data");
        return earlierInfoFile.exists() && earlierFile.exists() && !isCacheExpired(key, expiry);
    }
}
