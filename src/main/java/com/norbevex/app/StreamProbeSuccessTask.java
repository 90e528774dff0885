package com.norbevex.app;

import com.garrinix.service.FileDownloadService;

/**
 * Queues the download of the source URL that answered 200.
 */
public class StreamProbeSuccessTask implements Runnable {
    public final StreamProbeTask probeTask;

    public StreamProbeSuccessTask(StreamProbeTask probeTask) {
        this.probeTask = probeTask;
    }

    @Override
    public void run() {
        String profile = VideoPlayerActivity.getVideoOffact(probeTask.activity).getStream().get(probeTask.streamIndex).getProfile();
        String videoTitle = VideoPlayerActivity.getVideo(probeTask.activity).getTitle() + " (" + profile + ")";
        // Built in the same uid_profile.mp4 form that StreamSelectionListener checks against the
        // download database.
        String fileName = VideoPlayerActivity.getVideoUid(probeTask.activity) + "_" + profile + ".mp4";
        FileDownloadService.requestDownload(fileName, probeTask.url, videoTitle, "", "player_activity", VideoPlayerActivity.getVideo(probeTask.activity).getSmallPoster());
    }
}
