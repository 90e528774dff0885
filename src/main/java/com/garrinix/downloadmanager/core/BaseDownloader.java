/*
 * Runs one HTTP download on its own thread and reports to a listener in order: onConnected after
 * connecting, then IN_PROGRESS and onStartDownload, then SUCCESS or a failure code. Other threads
 * can poll getDownloadedBytes or getRemainingBytes while it runs. Interrupting the thread ends it
 * at the next chunk with no status reported.
 */
package com.garrinix.downloadmanager.core;

import com.garrinix.util.CodingUtils;
import com.garrinix.util.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Downloads one URL into a file on its own thread. A partial file is resumed from its length with
 * a Range request. The status codes of {@link DownloadStatus} are reported to the listener.
 */
public class BaseDownloader extends Thread {

    public interface OnStatusChangeListener {
        void onConnected();

        void onStartDownload();

        void onStatusChange(int status);
    }

    /**
     * 8 KiB per read, also used as the scratch buffer for the SHA-1 pass.
     */
    private static final int BUFFER_SIZE = 8192;

    private final File file;
    private final String url;
    private final Map<String, String> headers;
    private final BigInteger sha1;
    private final long size;
    private final OnStatusChangeListener listener;
    /**
     * Volatile because the download thread writes it while other threads read it through the
     * getters.
     */
    private volatile long downloadedBytes;

    public BaseDownloader(File file, String url, Map<String, String> headers, BigInteger sha1, long size,
                          OnStatusChangeListener listener) {
        this.file = file;
        this.url = url;
        this.headers = headers;
        this.sha1 = sha1;
        this.size = size;
        this.listener = listener;
        // Seeded from any existing file, so the getters report the partial amount before run
        // starts.
        this.downloadedBytes = file.exists() ? file.length() : 0;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getRemainingBytes() {
        // For example, size 1000 with 400 bytes on disk gives 600.
        return size - downloadedBytes;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Set after the custom headers, so it replaces any User-Agent among them.
            connection.setRequestProperty("User-Agent", DeviceInfo.getInstance().getUserAgent());
            long start = file.exists() ? file.length() : 0;
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            connection.connect();
            listener.onConnected();

            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                listener.onStatusChange(DownloadStatus.FAILED_NOT_FOUND);
                return;
            }
            if (code == HttpURLConnection.HTTP_FORBIDDEN || code == HttpURLConnection.HTTP_GONE) {
                listener.onStatusChange(DownloadStatus.FAILED_LINK_EXPIRED);
                return;
            }
            // Range Not Satisfiable with a file already at least size long, e.g. start 1000 of
            // size 1000, goes straight to the hash check.
            if (code == 416 && start > 0 && start >= size) {
                // The whole file is already here.
                finish();
                return;
            }
            // Any other code fails, including 416 when start is below size.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                listener.onStatusChange(DownloadStatus.FAILED);
                return;
            }
            // A server that ignores the range sends the whole file, so it is written from the start.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            // On 200 the stream opens without append, which truncates the file and restarts the
            // count at 0.
            downloadedBytes = append ? start : 0;

            listener.onStatusChange(DownloadStatus.IN_PROGRESS);
            // IN_PROGRESS is reported before onStartDownload, and both come before the first byte
            // is read.
            listener.onStartDownload();

            byte[] buffer = new byte[BUFFER_SIZE];
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, append)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked once per chunk. On interrupt it returns without a status, while the
                    // streams close and the finally block disconnects.
                    if (isInterrupted()) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    downloadedBytes += read;
                }
            }
            if (isInterrupted()) {
                return;
            }
            finish();
        } catch (IOException e) {
            // An IOException raised after the thread was interrupted reports nothing.
            if (!isInterrupted()) {
                listener.onStatusChange(DownloadStatus.FAILED);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Checks the SHA-1 when one is known and reports the outcome.
     */
    private void finish() {
        // With no expected hash, a finished file is reported as SUCCESS without a check.
        if (sha1 != null) {
            try {
                // Signum 1 reads the digest as a positive number, so sha1 must hold the same
                // non-negative value to match.
                BigInteger actual = new BigInteger(1, CodingUtils.shasum(file, new byte[BUFFER_SIZE]));
                if (!actual.equals(sha1)) {
                    // A mismatched file is removed, so the next run starts from byte 0.
                    file.delete();
                    listener.onStatusChange(DownloadStatus.FAILED);
                    return;
                }
            } catch (Exception e) {
                listener.onStatusChange(DownloadStatus.FAILED);
                return;
            }
        }
        listener.onStatusChange(DownloadStatus.SUCCESS);
    }
}
