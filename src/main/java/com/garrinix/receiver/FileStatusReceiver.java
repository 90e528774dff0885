/*
 * Base receiver for download updates about one file or one group. A subclass is built with a file
 * id and a group, registers itself with the app-wide LocalBroadcastManager for the progress
 * action, and gets one callback for each status code read from a matching broadcast. The
 * registered flag makes register and unregister idempotent, so repeated calls neither add the
 * receiver twice nor remove one that was never added.
 */
package com.garrinix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrinix.app.SabaApp;
import com.garrinix.downloadmanager.core.DownloadStatus;

public abstract class FileStatusReceiver extends BroadcastReceiver {

    /**
     * Matched against the broadcast's file id only when the broadcast carries no group.
     */
    public final String fileId;
    /**
     * When a broadcast carries a non-empty group, this is the only field compared.
     */
    public final String group;
    /**
     * Tracks registration with LocalBroadcastManager; only register and unregister change it.
     */
    public boolean registered = false;

    public FileStatusReceiver(String fileId, String group) {
        this.fileId = fileId;
        this.group = group;
    }

    public abstract void onSuccess(String fileId);

    public abstract void onPause(String fileId);

    public abstract void onQueue(String fileId);

    public abstract void onCheck(String fileId);

    public abstract void onProgress(String fileId, long downloadedSize, long totalSize);

    public abstract void onFail(String fileId);

    public abstract void onFailStorage(String fileId);

    public abstract void onFailNotFound(String fileId);

    public abstract void onFailLinkExpired(String fileId);

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("CSDP".equals(intent.getAction())) {
            String fid = intent.getStringExtra("DFI");
            String group = intent.getStringExtra("DFG");

            // A broadcast with a group is matched by group alone, so a group receiver hears every
            // file in that group whatever its own fileId. For example, a broadcast for group "g1"
            // reaches a receiver built with group "g1" and any file id.
            if (!TextUtils.isEmpty(group) && !group.equals(this.group))
                return;
            // A broadcast with no group falls back to matching by file id.
            if (TextUtils.isEmpty(group) && !fid.equals(this.fileId))
                return;

            // Missing extras default to 0. A status code with no case below is ignored.
            int status = intent.getIntExtra("DSPS", 0);

            // The sizes are read for every broadcast but passed on only for the in-progress
            // status.
            long downloadedSize = intent.getLongExtra("DDS", 0);
            long totalSize = intent.getLongExtra("DDTS", 0);

            switch (status) {
                case DownloadStatus.SUCCESS:
                    onSuccess(fid);
                    break;
                case DownloadStatus.FAILED:
                    onFail(fid);
                    break;
                case DownloadStatus.PAUSED:
                    onPause(fid);
                    break;
                case DownloadStatus.QUEUED:
                    onQueue(fid);
                    break;
                case 9:
                    onFailLinkExpired(fid);
                    break;
                case DownloadStatus.IN_PROGRESS:
                    onProgress(fid, downloadedSize, totalSize);
                    break;
                case DownloadStatus.CHECKING:
                    onCheck(fid);
                    break;
                case DownloadStatus.FAILED_NOT_FOUND:
                    onFailNotFound(fid);
                    break;
                case DownloadStatus.FAILED_STORAGE:
                    onFailStorage(fid);
                    break;
            }
        }
    }

    /**
     * Registers for the same progress action that FileDownloadService.sendProgressBroadcast sends,
     * using the application context.
     */
    public void register() {
        if (!registered) {
            LocalBroadcastManager.getInstance(SabaApp.getInstance()).registerReceiver(this, new IntentFilter("CSDP"));
            registered = true;
        }
    }

    /**
     * The flag is cleared after unregistering, so the receiver can be registered again later.
     */
    public void unregister() {
        if (registered) {
            LocalBroadcastManager.getInstance(SabaApp.getInstance()).unregisterReceiver(this);
            registered = false;
        }
    }
}
