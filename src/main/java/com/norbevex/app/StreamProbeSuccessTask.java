/*
 * Queues a FileDownloadService download for the URL that a StreamProbeTask found answering HTTP
 * 200, run on the UI thread. The title gets the stream's profile in parentheses, and the file name
 * joins the video uid, an underscore, the profile and ".mp4", e.g. "abc_720p.mp4".
 */
package com.norbevex.app;

import com.garrinix.service.FileDownloadService;

public class StreamProbeSuccessTask implements Runnable {
    public final StreamProbeTask probeTask;

    public StreamProbeSuccessTask(StreamProbeTask probeTask) {
        this.probeTask = probeTask;
    }

    @Override
    public void run() {
        String profile = probeTask.activity.videoOffact.getStream().get(probeTask.streamIndex).getProfile();
        String videoTitle = probeTask.activity.video.getTitle() + " (" + profile + ")";
        String fileName = probeTask.activity.videoUid + "_" + profile + ".mp4";
        FileDownloadService.requestDownload(fileName, probeTask.url, videoTitle, "", "player_activity", probeTask.activity.video.getSmallPoster());
    }
}
