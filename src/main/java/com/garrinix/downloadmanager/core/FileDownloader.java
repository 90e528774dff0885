/*
 * Runs one file download. start() sets CHECKING, probes Content-Length on a background thread when
 * size is 0, then startDownloading() checks free storage and either reports SUCCESS for an already
 * valid file or hands the transfer to a BaseDownloader. That downloader calls back through
 * OnStatusChangeListener, and onStartDownload launches a polling thread that republishes
 * IN_PROGRESS every 300 ms. Every status goes through updateStatus, which writes changes to
 * FileDownloadDatabase, reports progress to FileDownloadService and interrupts the work on pause,
 * queue and most failures. The status and interrupted fields are read and written from the
 * caller's thread and from the background threads.
 */
package com.garrinix.downloadmanager.core;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.garrinix.R;
import com.garrinix.app.Constants;
import com.garrinix.app.SabaApp;
import com.garrinix.downloadmanager.db.FileDownloadDatabase;
import com.garrinix.downloadmanager.model.FileDownloadInfo;
import com.garrinix.service.FileDownloadService;
import com.garrinix.util.CodingUtils;
import com.garrinix.util.DeviceInfo;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class FileDownloader implements BaseDownloader.OnStatusChangeListener {

    /**
     * Created when the class loads, so it is bound to the Looper of the thread that first touches
     * FileDownloader.
     */
    public static Handler handler = new Handler();
    public final boolean onInternalStorage;
    public final String fileId;
    public final String fileName;
    public final String thumbnailUrl;
    public final String fileUrl;
    public String group;
    public String additionalInfo;
    public BaseDownloader downloader;

    /**
     * Total bytes: 0 means not yet known (start() probes it), and -1 means the server sent no
     * Content-Length.
     */
    public long size;
    /**
     * Last status accepted by updateStatus or set by pauseSilent; starts at 0.
     */
    public int status;

    /**
     * Expected SHA digest as a non-negative integer, checked in isFileCorrectlyDownload.
     */
    public BigInteger hash;
    public final int fileType;
    public final Map<String, String> headers;

    public Thread downloadThread = new Thread() {

        @Override
        public void run() {
            // Polling stops once the status leaves IN_PROGRESS or no bytes remain.
            while (status == DownloadStatus.IN_PROGRESS
                    && downloader.getRemainingBytes() > 0) {
                // Before each tick, checks that the remaining bytes still fit; if not, it pauses,
                // and updateStatus then interrupts the transfer.
                if (!DeviceInfo.getInstance().hasFreeStorage(downloader.getRemainingBytes())) {
                    setStatusOf(FileDownloader.this, DownloadStatus.PAUSED);
                    break;
                }
                // A repeated IN_PROGRESS causes no database write but pushes the downloaded byte
                // count to FileDownloadService, so this call is the progress heartbeat.
                setStatusOf(FileDownloader.this, DownloadStatus.IN_PROGRESS);
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    // interrupt() ends the polling while it sleeps.
                    break;
                }
            }
        }
    };
    /**
     * Set by interrupt(); once true, start and startDownloading do nothing, and a failed probe
     * reports no FAILED.
     */
    public boolean interrupted = false;

    public FileDownloader(String id, String link, String name, String additionalInfo, String group,
                          boolean onInternalStorage, Map<String,String> headers, int fileType, String thumbnailUrl) {
        this.fileId = id;
        this.fileUrl = link;
        this.fileName = name;
        this.additionalInfo = additionalInfo;
        this.group = group;
        this.onInternalStorage = onInternalStorage;

        this.fileType = fileType;
        this.headers = headers;
        this.thumbnailUrl = thumbnailUrl;
    }

    public static int statusOf(FileDownloader dm) {
        return dm.status;
    }

    public static BaseDownloader downloaderOf(FileDownloader fileDownloader) {
        return fileDownloader.downloader;
    }

    /**
     * start() returns early while this is true.
     */
    private boolean isStopped() {
        return interrupted ||
                status == DownloadStatus.PAUSED;
    }

    /**
     * Deletes each entry directly inside the downloads directory; File.delete cannot remove a
     * non-empty subdirectory.
     */
    public static void deleteAllFiles() {
        File downloadDirectory = DeviceInfo.getInstance().getDownloadsDirectory(null, false);
        if (downloadDirectory.isDirectory()) {
            String[] children = downloadDirectory.list();
            for (String child : children) {
                new File(downloadDirectory, child).delete();
            }
        }
    }

    /**
     * Resolves the path with no group and onInternalStorage false.
     */
    public static void deleteFile(String fileId) {
        File file = getDownloadFile(fileId, /* group */ null, false);
        file.delete();

        // Broadcasts a media scan of the removed path so the media index can drop it.
        SabaApp.getInstance().sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)));
    }

    public static boolean fileExistsInDownload(String fileId, String group, boolean onInternalStorage) {
        return isFileOk(getDownloadFile(fileId, group, onInternalStorage));
    }

    public static File getDownloadFile(String fileId, String group, boolean onInternalStorage) {
        return new File(FileDownloadInfo.generateDownloadFilePath(fileId, group, onInternalStorage));
    }

    /**
     * Return true if the SHA hash of the file is equal to the given BigInteger
     *
     * @param shasum hashed value
     */
    public static boolean hashMatches(File file, BigInteger shasum) {
        byte[] buffer = new byte[Constants.BUFFER_SIZE_LOCAL];
        try {
            byte[] checkHash = CodingUtils.shasum(file, buffer);
            // Signum 1 reads the digest as a non-negative magnitude, so a leading high bit cannot
            // make it negative before comparing.
            BigInteger checkShasum = new BigInteger(1, checkHash);
            return checkShasum.equals(shasum);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks in order of cost: readable, then exact byte length, then a full SHA pass.
     */
    public static boolean isFileCorrectlyDownload(File file, long size, BigInteger shasum) {
        if (!isFileOk(file)) {
            return false;
        }

        // A length mismatch returns false without deleting the file.
        if (file.length() != size) {
            return false;
        }

        byte[] buffer = new byte[Constants.BUFFER_SIZE_LOCAL];
        byte[] checkHash;
        try {
            checkHash = CodingUtils.shasum(file, buffer);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        BigInteger checkShasum = new BigInteger(1, checkHash);

        if (checkShasum.equals(shasum)) {
            return true;
        } else {
            // Only a hash mismatch deletes the file.
            file.delete();
            return false;
        }
    }

    public static boolean isFileOk(File file) {
        return file.exists() && file.canRead();
    }

    /**
     * Bytes downloaded so far, 0 if no download has been started
     */
    public long getDownloadedSize() {
        return downloader == null ? 0 : downloader.getDownloadedBytes();
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFileThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getGroup() {
        return group;
    }

    public long getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public long getTotalSize() {
        return size;
    }

    public void interrupt() {
        // Sets the flag first so callbacks posted later see it, then stops the polling thread and
        // the byte transfer.
        interrupted = true;
        downloadThread.interrupt();
        if (downloader != null) {
            downloader.interrupt();
        }
    }

    public boolean isDownloading() {
        return status == DownloadStatus.IN_PROGRESS
                || status == DownloadStatus.CHECKING;
    }

    @Override
    public void onConnected() {

        handler.post(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onStartDownload() {
        // A Thread can be started only once, so a second onStartDownload on the same instance
        // throws IllegalThreadStateException.
        downloadThread.start();
    }

    @Override
    public void onStatusChange(int status) {
        updateStatus(status);
    }

    public void pause() {
        updateStatus(DownloadStatus.PAUSED);
    }

    /**
     * Interrupts and marks as paused without reporting the status change
     */
    public void pauseSilent() {
        // Skips updateStatus, so nothing is written to the database and no progress is reported.
        this.interrupt();
        this.status = DownloadStatus.PAUSED;
    }

    public void start() {

        // A paused or interrupted instance does not start again.
        if (isStopped()) {
            return;
        }

        updateStatus(DownloadStatus.CHECKING);

        // Local Handler on the caller's thread, so the probe's result is posted back to it.
        Handler handler = new Handler();
        if (size == 0) {
            new Thread(() -> {
                URLConnection connection = null;
                try {
                    URL url = new URL(fileUrl);
                    connection = url.openConnection();
                    // headers must not be null here; User-Agent is set after the custom headers,
                    // so it replaces any header of the same name.
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    connection.setRequestProperty("User-Agent", DeviceInfo.getInstance().getUserAgent());
                    connection.connect();

                    String contentLength = connection.getHeaderField("Content-Length");
                    // A header value of "2048" gives 2048, an absent header gives -1, and a
                    // non-numeric value throws into the FAILED branch.
                    size = contentLength == null ? -1 : Long.parseLong(contentLength.trim());

                    handler.post(() -> {
                        startDownloading();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(() -> {
                        // A probe that fails after interrupt() reports no FAILED.
                        if (!interrupted) {
                            updateStatus(DownloadStatus.FAILED);
                        }
                    });
                } finally {
                    // Disconnects on both success and failure.
                    if (connection instanceof HttpURLConnection) {
                        ((HttpURLConnection) connection).disconnect();
                    }
                }

            }).start();
        } else {
            // A known size skips the probe.
            startDownloading();
        }
    }

    public static void setStatusOf(FileDownloader fileDownloader, int status) {
        fileDownloader.updateStatus(status);
    }

    private void startDownloading() {
        // Drops a probe result that arrives after interrupt().
        if (interrupted) return;

        // Free storage is checked against the whole size before any byte is fetched.
        if (!DeviceInfo.getInstance().hasFreeStorage(size)) {
            Toast.makeText(SabaApp.getInstance(), R.string.no_space_left_for_download, Toast.LENGTH_SHORT).show();
            updateStatus(DownloadStatus.FAILED_STORAGE);
            return;
        }

        File file = new File(FileDownloadInfo.generateDownloadFilePath(fileId, group, onInternalStorage));
        downloader = new BaseDownloader(file, fileUrl, headers, hash, size, this);
        // An already complete file with matching size and hash reports SUCCESS without
        // transferring anything.
        if (isFileCorrectlyDownload(file, size, hash)) {
            updateStatus(DownloadStatus.SUCCESS);
        } else {
            downloader.start();
        }
    }

    private void updateStatus(int status) {
        // Once the downloader is interrupted, every later status is dropped, and this.status is
        // not updated either.
        if (downloader != null &&
                downloader.isInterrupted()) {
            return;
        }

        // Compares against the old status because assignment happens at the end; the database is
        // written only on change, while progress is reported on every call.
        if (this.status != status) {

            FileDownloadDatabase.getInstance().updateFileStatus(fileId, status);

        }

        long downloadedSize = downloader == null ? 0 : downloader.getDownloadedBytes();
        FileDownloadService.onDownloadProgress(fileId, downloadedSize, getSize(), group,
                status);

        /*
         * Pause any background work, if one is in progress and scan files directory to update
         * mime types
         */
        switch (status) {
            case DownloadStatus.SUCCESS:
                // Only ungrouped files are media-scanned on success.
                if (TextUtils.isEmpty(group)) {
                    MediaScannerConnection.scanFile(SabaApp.getInstance(),

                            new String[]{getDownloadFile(fileId, null, onInternalStorage).getAbsolutePath()},
                            null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                }
                break;
            case DownloadStatus.PAUSED:
            case DownloadStatus.QUEUED:
            case DownloadStatus.FAILED:
            case DownloadStatus.FAILED_NOT_FOUND:
            case DownloadStatus.FAILED_STORAGE:
                // These statuses stop the transfer; FAILED_LINK_EXPIRED, CHECKING and IN_PROGRESS
                // do not.
                this.interrupt();
                break;
        }
        // Assigned last, so the comparison above and interrupt() still see the previous status.
        this.status = status;
    }
}
