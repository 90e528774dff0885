/*
 * Binds one download's status broadcasts to its row in the downloads list. The constructor paints
 * the row from the stored status, then each FileStatusReceiver callback repaints it through
 * applyState and tells the listener. Each state also rewires the row's click to pause, resume or
 * retry through FileDownloadService, choosing single-file or whole-group calls by whether
 * fileGroup is empty. The state field remembers the last applied status, so repeated progress
 * ticks only update the text and bar.
 */
package com.garrinix.downloadmanager.core;

import android.text.TextUtils;
import android.view.View;

import com.garrinix.R;
import com.garrinix.app.SabaApp;
import com.garrinix.controller.adapter.DownloadsListAdapter;
import com.garrinix.downloadmanager.db.GroupDownloadDatabase;
import com.garrinix.downloadmanager.model.FileDownloadInfo;
import com.garrinix.receiver.FileStatusReceiver;
import com.garrinix.service.FileDownloadService;
import com.garrinix.util.DeviceInfo;
import com.garrinix.util.LocaleUtils;
import com.garrinix.util.StringUtil;

import timber.log.Timber;

/**
 * Knows how to update a view for a given fileId
 */
public class DownloadItemProgressReceiver extends FileStatusReceiver {

    /**
     * The download this row shows; its fileId and fileGroup are passed to the superclass
     * constructor.
     */
    public final FileDownloadInfo info;
    public final DownloadsListAdapter.DownloadHistoryItemHolder holder;
    /**
     * Called after every state callback except onProgress; onCheck passes true, all others pass
     * false.
     */
    public OnDownloadStateChangeListener listener;
    /**
     * Last status applied to the views; holds 0 (SUCCESS) until the constructor's applyState sets
     * it.
     */
    public int state;

    /**
     * Paints the row at once from the stored status, so it is correct before any broadcast
     * arrives.
     */
    public DownloadItemProgressReceiver(FileDownloadInfo info, DownloadsListAdapter.DownloadHistoryItemHolder holder,
                                        OnDownloadStateChangeListener listener) {
        super(info.getFileId(), info.getFileGroup());
        this.info = info;
        this.holder = holder;
        this.listener = listener;
        applyState(info.getDownloadStatus());
    }

    private void applyState(int status) {
        // Skips a repeated IN_PROGRESS so each progress tick does not re-set labels, icons and a
        // fresh click listener; any other status, even repeated, repaints the row.
        if (status == DownloadStatus.IN_PROGRESS && state == DownloadStatus.IN_PROGRESS) {
            return;
        }
        state = status;

        // Each case sets visibility, label, icon and click action; a status with no case, such as
        // NOT_INITIATED, leaves the views untouched though state has already been updated.
        switch (status) {
            case DownloadStatus.CHECKING:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.imageCover.setVisibility(View.VISIBLE);
                holder.progressText.setText(R.string.download_pending);
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setImageResource(R.drawable.ic_av_pause);
                holder.itemView.setEnabled(true);
                // CHECKING, QUEUED and IN_PROGRESS all show the pause icon and a pause click.
                holder.itemView.setOnClickListener(createPauseListener(info));
                break;
            case DownloadStatus.QUEUED:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.imageCover.setVisibility(View.VISIBLE);
                // The label reflects connectivity at the moment this state is applied and is not
                // refreshed later unless the status is applied again.
                if (DeviceInfo.getInstance().isConnectedToNet()) {
                    holder.progressText.setText(R.string.queued);
                } else {
                    holder.progressText.setText(R.string.waiting_for_net);
                }
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setImageResource(R.drawable.ic_av_pause);
                holder.itemView.setEnabled(true);
                holder.itemView.setOnClickListener(createPauseListener(info));
                break;
            case DownloadStatus.IN_PROGRESS:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.imageCover.setVisibility(View.VISIBLE);
                holder.progressText.setText(R.string.downloading);
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setImageResource(R.drawable.ic_av_pause);
                holder.itemView.setEnabled(true);
                holder.itemView.setOnClickListener(createPauseListener(info));
                break;
            // PAUSED and the failure cases leave imageCover's visibility as it was.
            case DownloadStatus.PAUSED:
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setText(R.string.paused);
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setImageResource(R.drawable.ic_action_download);
                holder.itemView.setEnabled(true);
                holder.itemView.setOnClickListener(createResumeListener(info));
                break;
            case DownloadStatus.SUCCESS:
                holder.progressBar.setVisibility(View.GONE);
                holder.imageCover.setVisibility(View.GONE);
                // A finished row shows the file size in place of a label, and the button is
                // hidden.
                holder.progressText.setText(StringUtil.humanizeSize(SabaApp.getInstance(), info.getFileSize()));
                holder.button.setVisibility(View.GONE);
                holder.button.setImageDrawable(null);
                holder.itemView.setEnabled(true);
                // Tapping a finished row goes through the retry listener, which requests the
                // download again.
                holder.itemView.setOnClickListener(createRetryListener(info));
                break;
            case DownloadStatus.FAILED:
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setText(R.string.failed);
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setImageResource(R.drawable.ic_action_download);
                holder.itemView.setEnabled(true);
                holder.itemView.setOnClickListener(createRetryListener(info));
                break;
            // The failure variants differ only in their label; all show the download icon and a
            // retry click.
            case DownloadStatus.FAILED_STORAGE:
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setText(R.string.failed_low_storage);
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setImageResource(R.drawable.ic_action_download);
                holder.itemView.setEnabled(true);
                holder.itemView.setOnClickListener(createRetryListener(info));
                break;
            case DownloadStatus.FAILED_NOT_FOUND:
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setText(R.string.failed_app_not_found);
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setImageResource(R.drawable.ic_action_download);
                holder.itemView.setEnabled(true);
                holder.itemView.setOnClickListener(createRetryListener(info));
                break;
            case DownloadStatus.FAILED_LINK_EXPIRED:
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setText(R.string.failed_link_expired);
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setImageResource(R.drawable.ic_action_download);
                holder.itemView.setEnabled(true);
                holder.itemView.setOnClickListener(createRetryListener(info));
                break;
        }
    }

    private View.OnClickListener createPauseListener(final FileDownloadInfo info) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the row so repeated taps send no further requests; the next applyState
                // re-enables it.
                v.setEnabled(false);
                // A row without a group pauses only this file; otherwise every download in its
                // group is paused.
                if (TextUtils.isEmpty(info.getFileGroup())) {
                    FileDownloadService.pauseDownload(info);
                } else {
                    FileDownloadService.pauseAllDownloads(info.getFileGroup());
                }
            }
        };
    }

    private View.OnClickListener createResumeListener(final FileDownloadInfo info) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                if (TextUtils.isEmpty(info.getFileGroup())) {
                    // Re-requests the single file with its stored URL, name, thumbnail and storage
                    // choice.
                    FileDownloadService.requestDownload(info.getFileId(), info.getFileUrl(), info.getFileName(),
                            info.getAdditionalInfo(), "downloads_list_resume",
                            info.getFileThumbnailUrl(), info.isOnInternalStorage());
                } else {
                    FileDownloadService.resumeAllDownloads(info.getFileGroup());
                }
            }
        };
    }

    private View.OnClickListener createRetryListener(final FileDownloadInfo info) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(info.getFileGroup())) {
                    // Reads the status from info, not from state; for an ungrouped file whose
                    // stored status is FAILED_LINK_EXPIRED the tap does nothing.
                    if (info.getDownloadStatus() != DownloadStatus.FAILED_LINK_EXPIRED) {
                        FileDownloadService.requestDownload(info.getFileId(), info.getFileUrl(), info.getFileName(),
                                info.getAdditionalInfo(), "downloads_list_play",
                                info.getFileThumbnailUrl(), info.isOnInternalStorage());
                    }
                } else {
                    // Group retry also passes the group's size as read from GroupDownloadDatabase.
                    FileDownloadService.requestGroupDownload(info.getFileId(), info.getFileUrl(), info.getFileName(),
                            info.getFileGroup(), info.getAdditionalInfo(),
                            GroupDownloadDatabase.getInstance().getGroupSize(info.getFileGroup()),
                            "downloads_list_play", info.getFileThumbnailUrl(),
                            info.isOnInternalStorage());
                }
            }
        };
    }

    @Override
    public void onCheck(String id) {
        applyState(DownloadStatus.CHECKING);
        // The only callback that reports checking as true.
        listener.onDownloadStateChanged(true);
    }

    @Override
    public void onFail(String id) {
        Timber.d("onfail called for fileId:[%s]", id);
        applyState(DownloadStatus.FAILED);
        listener.onDownloadStateChanged(false);
    }

    @Override
    public void onFailLinkExpired(String id) {
        Timber.d("onfail called for fileId:[%s]", id);
        applyState(DownloadStatus.FAILED_LINK_EXPIRED);
        listener.onDownloadStateChanged(false);
    }

    @Override
    public void onFailNotFound(String id) {
        applyState(DownloadStatus.FAILED_NOT_FOUND);
        listener.onDownloadStateChanged(false);
    }

    @Override
    public void onFailStorage(String id) {
        applyState(DownloadStatus.FAILED_STORAGE);
        listener.onDownloadStateChanged(false);
    }

    @Override
    public void onPause(String id) {
        applyState(DownloadStatus.PAUSED);
        listener.onDownloadStateChanged(false);
    }

    @Override
    public void onProgress(String id, long downloadedSize, long totalSize) {
        // Applied first so the first tick after another state switches the row to the downloading
        // layout; later ticks hit applyState's early return.
        applyState(DownloadStatus.IN_PROGRESS);
        if (totalSize == 0) { //to skip cases that crash with divide by zero
            return;
        }
        // Multiplying before dividing keeps the percentage whole: 250 of 1000 bytes gives
        // 100*250/1000 = 25, whereas dividing first would give 0. The progress text then replaces
        // the downloading label.
        int percent = (int) (100 * downloadedSize / totalSize);
        String downloadProgressText = StringUtil.humanizeSize(SabaApp.getInstance(), downloadedSize, totalSize);
        holder.progressText.setText(LocaleUtils.toPersianDigits(downloadProgressText));
        holder.progressBar.setProgressWithAnimation(percent);
    }

    @Override
    public void onQueue(String id) {
        applyState(DownloadStatus.QUEUED);
        listener.onDownloadStateChanged(false);
    }

    @Override
    public void onSuccess(String id) {
        applyState(DownloadStatus.SUCCESS);
        listener.onDownloadStateChanged(false);
    }

    @Override
    public void register() {
        super.register();
    }

    @Override
    public void unregister() {
        super.unregister();
    }

    /**
     * Receives true only from onCheck and false from the other state callbacks.
     */
    public interface OnDownloadStateChangeListener {
        void onDownloadStateChanged(boolean checking);
    }
}
