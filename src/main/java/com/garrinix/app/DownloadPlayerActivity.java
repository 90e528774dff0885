/*
 * Plays a video already downloaded to the device on top of BasePlayerActivity. The data URI must
 * have host "play" and a file_id whose file, with the boolean "is" flag, is downloaded; otherwise
 * the activity finishes. The local file path becomes the default video URL, and the remaining
 * hooks turn off ads and saved state.
 */
package com.garrinix.app;

import android.net.Uri;
import android.os.Bundle;

import com.garrinix.R;
import com.garrinix.downloadmanager.core.FileDownloader;

/**
 * An activity to play downloaded videos.
 */
public class DownloadPlayerActivity extends BasePlayerActivity {

    /**
     * Read from the URI in onCreate and reused by getDefaultVideoUrl.
     */
    private String fileId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video_player);
        initViews();
        Uri data = getIntent().getData();
        if (data == null) {
            finish();
        } else {
            String section = data.getHost();
            boolean openCorrectSection = (section != null) && (section.equals("play"));
            // Only this path keeps the activity open, by returning after the controller is set up.
            // A missing host, a wrong host or a file not downloaded all reach finish().
            if (openCorrectSection)
            {
                fileId = data.getQueryParameter("file_id");
                // Boolean.parseBoolean yields true only for "true" in any case; a missing
                // parameter gives false.
                boolean isHd = Boolean.parseBoolean(data.getQueryParameter("is"));
                if (FileDownloader.isFileDownloaded(fileId, null, isHd)) {
                    initMediaController();
                    return;
                }
            }
            finish();
        }
    }

    @Override
    protected void onParserError() {

    }

    @Override
    protected void onVideoStarted() {

    }

    @Override
    protected void onPlayerPause() {

    }

    @Override
    protected void onVideoPrepared() {

    }

    @Override
    protected String getSmallAdImageUrl() {
        return null;
    }

    @Override
    protected void onPlayerCleared() {

    }

    @Override
    protected String getDefaultVideoUrl() {
        // Re-parses the same "is" flag so the path matches the file variant checked in onCreate.
        boolean isHd = Boolean.parseBoolean(getIntent().getData().getQueryParameter("is"));
        return FileDownloader.getFile(fileId, null, isHd).getAbsolutePath();
    }

    @Override
    protected String getVideoFilePath() {
        return "";
    }

    @Override
    protected String getWebAdUrl() {
        return "";
    }

    @Override
    protected int getAdDuration() {
        return 0;
    }

    @Override
    protected boolean isHlsStream() {
        return false;
    }

    @Override
    protected String getVideoAdUrl() {
        return null;
    }

    @Override
    protected void resetVideoAdState() {

    }

    @Override
    public void onControllerAction() {

    }

    @Override
    public void onLinkClicked(String url) {

    }

    @Override
    protected void saveVideoState(long currentPosition, boolean isFinished) {

    }

    @Override
    protected void prepareAdPlayback() {

    }

    @Override
    protected long getStartPosition() {
        // Always starts at 0; saveVideoState does nothing, so no position is kept between runs.
        return 0;
    }

    @Override
    protected void onRadioModeChanged(boolean isChecked) {

    }

    @Override
    protected void resetPlayerState() {

    }

    @Override
    protected void onPlaybackEnded() {

    }
}
