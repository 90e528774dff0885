/*
 * Checks one candidate source URL of a stream and either downloads it or moves on to the next. On
 * HTTP 200 it posts StreamProbeSuccessTask to the UI thread. Otherwise it increments the counter
 * in sourceIndex[0] and, while sources remain, asks the activity to probe the next one; when none
 * remain it posts StreamProbeFailureTask.
 */
package com.norbevex.app;

import com.garrinix.network.NetworkManager;

import java.net.HttpURLConnection;

public class StreamProbeTask implements Runnable {
    public final VideoPlayerActivity activity;
    public final String url;
    public final int streamIndex;
    public final int[] sourceIndex;

    public StreamProbeTask(VideoPlayerActivity activity, String url, int streamIndex, int[] sourceIndex) {
        this.activity = activity;
        this.url = url;
        this.streamIndex = streamIndex;
        this.sourceIndex = sourceIndex;
    }

    @Override
    public void run() {
        int responseCode = NetworkManager.getResponseCode(url);

        if (responseCode == HttpURLConnection.HTTP_OK)
            activity.runOnUiThread(new StreamProbeSuccessTask(this));
        else {
            // With three sources, a failure at index 0 moves the counter to 1 and probes again.
            // After index 2 fails the counter becomes 3, which is not below the size, so the
            // failure toast is shown.
            sourceIndex[0]++;
            if (activity.videoOffact.getStream().get(streamIndex).getSrc().size() > sourceIndex[0]) {
                activity.probeStreamSource(streamIndex, sourceIndex[0]);
            } else {
                activity.runOnUiThread(new StreamProbeFailureTask(this));
            }

        }
    }
}
