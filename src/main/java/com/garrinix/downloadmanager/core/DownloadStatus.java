/*
 * Integer download states with helpers that name and classify them. Every code except
 * NOT_INITIATED satisfies exactly one of isDownloading and isFinishing; isOngoing overlaps
 * isFinishing at QUEUED.
 */
package com.garrinix.downloadmanager.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DownloadStatus {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int FAILED_STORAGE = 2;
    public static final int FAILED_NOT_FOUND = 3;
    /**
     * Value 9 sits out of numeric order, so codes are compared only by equality, never by range.
     */
    public static final int FAILED_LINK_EXPIRED = 9;
    public static final int NOT_INITIATED = 4;
    public static final int PAUSED = 5;
    public static final int QUEUED = 6;
    public static final int IN_PROGRESS = 7;
    public static final int CHECKING = 8;

    /**
     * Source-retention marker; it is dropped at compile time and checks nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadStatusCodes {
    }

    /**
     * Get label name represented by a status code
     *
     * @param status status code
     * @return label or null if status code is unknown
     */
    public static String getLabelFor(@DownloadStatusCodes int status) {
        // Any code without a case falls through to null, so callers must handle a null label.
        switch (status) {
            case SUCCESS:
                return "success";
            case FAILED:
                return "failed";
            case FAILED_STORAGE:
                return "failed_storage";
            case FAILED_NOT_FOUND:
                return "failed_not_found";
            case NOT_INITIATED:
                return "not_initiated";
            case PAUSED:
                return "paused";
            case QUEUED:
                return "queued";
            case IN_PROGRESS:
                return "in_progress";
            case CHECKING:
                return "checking";
        }
        return null;
    }

    /**
     * Are we actively downloading something
     * @return true if actively downloading, false otherwise
     */
    public static boolean isDownloading(@DownloadStatusCodes int downloadStatus) {
        return downloadStatus == DownloadStatus.IN_PROGRESS || downloadStatus == DownloadStatus.CHECKING;
    }

    /**
     * Is the download done, failed, paused or queued?
     *
     * @return true if so, false otherwise
     */
    public static boolean isFinishing(@DownloadStatusCodes int downloadStatus) {
        return downloadStatus == DownloadStatus.SUCCESS ||
                downloadStatus == DownloadStatus.FAILED ||
                downloadStatus == DownloadStatus.FAILED_STORAGE ||
                downloadStatus == DownloadStatus.FAILED_NOT_FOUND ||
                downloadStatus == DownloadStatus.FAILED_LINK_EXPIRED ||
                downloadStatus == DownloadStatus.PAUSED ||
                downloadStatus == DownloadStatus.QUEUED;
    }

    /**
     * True for work still pending or active: queued, checking or transferring.
     */
    public static boolean isOngoing(@DownloadStatusCodes int downloadStatus) {
        return downloadStatus == DownloadStatus.QUEUED ||
                downloadStatus == DownloadStatus.IN_PROGRESS ||
                downloadStatus == DownloadStatus.CHECKING;
    }
}
