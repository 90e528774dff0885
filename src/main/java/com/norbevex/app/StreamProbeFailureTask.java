/*
 * Shows a short "can't download" toast on the probe's activity; StreamProbeTask posts it to the UI
 * thread once every source of a stream has failed.
 */
package com.norbevex.app;

import android.widget.Toast;

import com.norbevex.R;

public class StreamProbeFailureTask implements Runnable {
    public final StreamProbeTask probeTask;

    public StreamProbeFailureTask(StreamProbeTask probeTask) {
        this.probeTask = probeTask;
    }

    @Override
    public void run() {
        Toast.makeText(probeTask.activity, R.string.cant_download, Toast.LENGTH_SHORT).show();
    }
}
