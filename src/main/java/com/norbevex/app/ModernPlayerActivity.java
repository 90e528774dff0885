/*
 * Plays video through the base modern player and adds deep-link unwrapping, a keep-screen-on rule
 * and a no-internet dialog. A URI with host directVideo is replaced by its videoUrl parameter
 * before the base class reads the intent, so playback uses that address. The screen stays on
 * exactly while the player reports an active state. A player error caused by an unknown host ends
 * in a dialog that closes the screen. The remaining hooks and listener callbacks do nothing.
 */
package com.norbevex.app;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.norbevex.R;
import com.garrinix.app.BaseModernPlayerActivity;
import com.garrinix.network.Requestable;
import com.garrinix.network.SabaRequestListener;

import java.net.UnknownHostException;

import org.json.JSONObject;

public class ModernPlayerActivity extends BaseModernPlayerActivity implements SabaRequestListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, which reads the intent data; an empty or missing
        // videoUrl leaves the original URI in place.
        if (getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().getHost()) &&

                "directVideo".equals(getIntent().getData().getHost())) {
            String videoUrl = getIntent().getData().getQueryParameter("videoUrl");
            if (!TextUtils.isEmpty(videoUrl)) {
                getIntent().setData(Uri.parse(videoUrl));
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onQualitySelectionRequested() {

    }

    @Override
    protected void hideQualityMenu() {

    }

    @Override
    public Integer[] getRequestTags() {
        return new Integer[0];
    }

    @Override
    public void onResponse(Requestable newRequest, Object object) {

    }

    @Override
    public void onErrorResponse(Requestable newRequest, VolleyError error) {

    }

    @Override
    public void onActiveStateChanged(boolean hasActive) {
        // Keep-screen-on follows the active flag, so the display may sleep whenever the player is
        // not active.
        if (hasActive) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPlaybackCompleted() {

    }

    @Override
    public void onPlaybackStarted() {

    }

    @Override
    protected void onFileLoaded(String fileId) {

    }

    @Override
    protected void onFileIdReady(String fileId) {

    }

    @Override
    protected void reportPlaybackStatus(JSONObject jsonObject) {

    }

    @Override
    protected void onPlayerReady() {

    }

    @Override
    public void onVideoChanged(String fileId) {

    }

    @Override
    public void onPlayerError(Exception ex) {
        super.onPlayerError(ex);
        // Only a cause of UnknownHostException raises the dialog, and not while the activity is
        // finishing; other errors get only the base handling.
        if (ex.getCause() instanceof UnknownHostException && !isFinishing()) {
            // The dialog cannot be cancelled by back or outside taps, so OK, which finishes the
            // activity, is the only way out.
            new MaterialDialog.Builder(this)
                    .title(R.string.error)
                    .content(getString(R.string.no_internet_connection))
                    .positiveText(R.string.ok_informal)
                    .cancelable(false)
                    .onPositive((dialog, which) -> finish())
                    .show();
        }
    }
}
