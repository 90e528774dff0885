/*
 * Plays a video that was already downloaded to the device, chosen by a "play" URI in the launching
 * intent. onCreate reads the file_id and the "is" flag for 3gp, checks that FileDownloader has the
 * file, and either starts the media controller or finishes. getRegularPlayUrl later resolves the
 * same file to its absolute path for the base player. The toolbar fades in and out with the media
 * controls and offers a share action built from the file id. The hooks for ads, boost, visit
 * counting, radio and HLS do nothing or return null, "", 0 or false.
 */
package com.norbevex.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.norbevex.R;
import com.norbevex.features.player.Boost;
import com.norbevex.widget.toolbar.ActionItem;
import com.norbevex.widget.toolbar.Toolbar;
import com.garrinix.downloadmanager.core.FileDownloader;
import com.garrinix.widget.toolbar.BaseActionItem;
import com.garrinix.widget.toolbar.SabaToolbar;
import com.garrinix.widget.toolbar.ToolbarActionListener;

public class DownloadPlayerActivity extends BasePlayerActivity implements ToolbarActionListener {
    /**
     * Set in onCreate from the file_id query parameter, and read by getRegularPlayUrl and the
     * share action.
     */
    public String fileId;
    public Toolbar toolbar;

    private void hideToolbar() {
        Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        toolbar.setAnimation(anim);
        toolbar.setVisibility(View.GONE);
    }

    /**
     * The fade-in is attached only when the toolbar was hidden, so repeated show calls do not
     * replay the animation on a visible toolbar.
     */
    private void showToolbar() {
        Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        if (toolbar.getVisibility() == View.GONE) {
            toolbar.setAnimation(anim);
        }
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video_player);
        bindViews();
        // Built before the URI checks, so the toolbar exists even on the paths that end in
        // finish().
        toolbar = new Toolbar(this, findViewById(com.norbevex.R.id.toolbar));
        toolbar.setToolbarMode(SabaToolbar.ToolbarMode.CLOSE);
        toolbar.setToolbarStyle(SabaToolbar.ToolbarStyle.TRANSPARENT_DARK);
        toolbar.setOnToolbarActionListener(this);
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }
        String host = uri.getHost();
        // Only a URI whose host is "play" is played; any other host, or a file that FileDownloader
        // cannot find, falls through to finish().
        if (host != null && host.equals("play")) {
            fileId = uri.getQueryParameter("file_id");
            // A missing "is" parameter gives parseBoolean(null), which is false; only "true", in
            // any letter case, gives true.
            boolean is3gp = Boolean.parseBoolean(uri.getQueryParameter("is"));
            if (FileDownloader.fileExistsInDownload(fileId, null, is3gp)) {
                initMediaController();
                return;
            }
        }
        finish();
    }

    @Override
    public boolean isOfflineMode() {
        return true;
    }

    @Override
    public void loadVideoInfo() {

    }

    @Override
    public void initVisitCountHandler() {

    }

    @Override
    public boolean hasEndBoost() {
        return false;
    }

    @Override
    public Boost getEndBoost() {
        return null;
    }

    @Override
    public String getVideoAdUrl() {
        return null;
    }

    @Override
    public void onMediaControlShow() {
        showToolbar();
    }

    @Override
    public void onMediaControlHide() {
        hideToolbar();
    }

    @Override
    public void sendPlayStartedEvent() {

    }

    @Override
    public void sendPlayCompleted() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on onCreate having built the toolbar, and adds share as the only action item.
        toolbar.createActionItems(onCreateToolbar());
    }

    @Override
    public BaseActionItem[] onCreateToolbar() {
        return new ActionItem[]{
                ActionItem.ACTION_SHARE
        };
    }

    @Override
    public void onToolbarActionClicked(BaseActionItem itemId) {
        if (itemId.equals(ActionItem.ACTION_SHARE)) {
            String url;
            // Keeps the part before the first underscore, so fileId "abc12_720p" shares the mobile
            // page for abc12. An id without an underscore is used whole.
            String[] splitId = fileId.split("_");
            url = "https://m.videosite.example/v/" + splitId[0];
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, url), getString(R.string.share_link)));
        }
    }

    @Override
    public void setRadioViewStatus(boolean status) {

    }

    @Override
    public void startRadioMode(long musicId, boolean audioOnly) {

    }

    @Override
    public void stopRadioMode() {

    }

    @Override
    public String getPlayerSmallAd() {
        return null;
    }

    @Override
    public void showBoost() {

    }

    @Override
    public String getRegularPlayUrl() {
        String url = "";
        Uri uri = getIntent().getData();
        if (uri != null) {
            // The 3gp flag is read again from the intent instead of being stored, and it matches
            // the one used in onCreate, so both resolve the same file. With no URI the result is
            // an empty string.
            boolean is3gp = Boolean.parseBoolean(uri.getQueryParameter("is"));
            url = FileDownloader.getDownloadFile(fileId, null, is3gp).getAbsolutePath();
        }
        return url;
    }

    @Override
    public String getHlsPlayUrl() {
        return "";
    }

    @Override
    public void fallbackDataSourceToRegular() {

    }

    @Override
    public String getAdvertiseUrl() {
        return "";
    }

    @Override
    public int getAdvertiseDuration() {
        return 0;
    }

    @Override
    public void adFinishedPlayVideo() {

    }

    @Override
    public void requestDownload() {

    }

    @Override
    public boolean getIsHLS() {
        return false;
    }
}
