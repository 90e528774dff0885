/*
 * Turns the app-wide download-finished broadcast into a callback: when the action matches, the
 * file id and file name extras are passed to the subclass's onDownloadFinished.
 */
package com.garrinix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class DownloadStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.garrinix.downloader.FINISHED")) {
            onDownloadFinished(intent.getExtras().getString("DFI"),
                    intent.getExtras().getString("DFN"));
        }
    }

    public abstract void onDownloadFinished(String fileId, String fileName);
}
