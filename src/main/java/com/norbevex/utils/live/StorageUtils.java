/*
 * Builds timestamped names for image and MP4 capture files and picks the folder they go in.
 * getDirectory prefers a folder path stored in the default shared preferences, but accepts it only
 * when a probe file inside it can be opened for writing and locked. Otherwise it falls back to a
 * subfolder of the public DCIM directory, which is available only while external storage is
 * mounted. newImageFile and newMp4File join that folder with a generated name and return null when
 * no folder is available. The returned File objects are only paths; nothing is written to them
 * here.
 */
package com.norbevex.utils.live;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import com.norbevex.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class StorageUtils {
    public static final String logTag = "StorageUtils";
    public static final String folder = "LarixBroadcaster";
    public static final String file = ".larix";

    /**
     * The yyyyMMdd_HHmmss pattern with Locale.US keeps the stamp in ASCII digits whatever the
     * device locale is. ext is appended as given, so callers pass the leading dot. Names change
     * only once per second, so two calls in the same second return the same name.
     */
    public static String createImageFilename(String ext) {
        String dateStr = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return "IMG_" + dateStr + ext;
    }

    public static String createVideoFilename() {
        String dateStr = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return "VID_" + dateStr + ".mp4";
    }

    /**
     * Returns null when external storage is not mounted. Otherwise it returns the folder under
     * DCIM, after trying to create it if it is absent.
     */
    public static File getDefaultDirectory() {
        File result = null;
        if (isExternalStorageWritable()) {
            File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            result = new File(publicDir, folder);
            if (!result.exists()) {
                result.mkdirs();
            }
        }
        return result;
    }

    public static File getDirectory(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A null value means no custom folder was chosen, which leads straight to the default
        // folder.
        String customDir = prefs.getString(context.getString(R.string.pref_custom_dir_key), null);
        if (customDir != null) {
            File dir = new File(customDir);
            if (dir.isDirectory()) {
                // Writability is probed with a hidden file inside the chosen folder, and nothing
                // here deletes that probe file afterwards.
                File testFile = new File(dir, file);
                boolean isWriteable = StorageUtils.isFileWritable(testFile);

                String info = testFile.getAbsolutePath() + ", isWriteable: " + Boolean.toString(isWriteable);

                if (isWriteable) {
                    return dir;
                }
            }
        }
        return getDefaultDirectory();
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Opening in "rw" mode creates the file if it is missing, and taking then releasing an
     * exclusive lock shows that the folder accepts writes. Any exception, such as a permission or
     * lock failure, yields false.
     */
    public static boolean isFileWritable(File file) {
        try (RandomAccessFile aFile = new RandomAccessFile(file, "rw");
             FileChannel channel = aFile.getChannel()) {
            FileLock lock = channel.lock();
            lock.release();
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @Nullable
    public static File newImageFile(Context context, Bitmap.CompressFormat format) {
        File file = null;
        File directory = StorageUtils.getDirectory(context);
        if (directory != null) {
            String extension;
            // Maps the compress format to an extension. Any other enum constant throws
            // IllegalArgumentException instead of producing a name without an extension.
            switch (format) {
                case JPEG:
                    extension = ".jpg";
                    break;
                case PNG:
                    extension = ".png";
                    break;
                case WEBP:
                    extension = ".webp";
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            String name = createImageFilename(extension);
            file = new File(directory, name);
        }
        return file;
    }

    @Nullable
    public static File newMp4File(Context context) {
        File file = null;
        File directory = StorageUtils.getDirectory(context);
        if (directory != null) {
            File outFile = new File(directory, createVideoFilename());
            file = outFile;
        }
        return file;
    }
}
