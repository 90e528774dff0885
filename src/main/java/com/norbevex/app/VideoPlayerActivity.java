/*
 * Plays one video, chosen by a uid, and shows its details, comments and related videos around the
 * player, with a layout that changes for phone or tablet, orientation and full screen. Loading is
 * a chain. onCreate reads the uid from a VIEW uri or an extra and calls loadVideoOffacts.
 * showVideoOffacts stores the stream list and calls loadVideoInfo. showVideo stores the video,
 * requests ad info and calls populateView, which binds the info panels, builds the two-page pager,
 * starts the subtitle download and may autoplay. A shutter tap goes through handlePlayClick, which
 * decides whether a video ad, a picture ad or the main video plays first. The HD action and the
 * download flow both check each stream source URL on a background thread and move on to the next
 * source until one answers HTTP 200. Vertical scrolling in the current pager page moves the shared
 * header and is copied to the other pages, so every page stays aligned.
 */
package com.norbevex.app;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.app.fragment.CommentListFragment;
import com.norbevex.app.fragment.FlexibleSpaceFragment;
import com.norbevex.app.fragment.RelatedVideosFragment;
import com.norbevex.commons.PlayerVideoItem;
import com.norbevex.features.home.model.Follow;
import com.norbevex.features.player.Boost;
import com.norbevex.features.player.BoostHelper;
import com.norbevex.features.player.model.Like;
import com.norbevex.features.player.model.ReportCategory;
import com.norbevex.features.player.model.Share;
import com.norbevex.features.player.model.Video;
import com.norbevex.model.User;
import com.norbevex.model.VideoOffact;
import com.norbevex.mvp.presenters.VideoDetailsPresenter;
import com.norbevex.mvp.views.VideoDetailsView;
import com.norbevex.network.RequestType;
import com.norbevex.player.BasePlayerActivity;
import com.norbevex.services.PlayerService;
import com.norbevex.widget.toolbar.ActionItem;
import com.norbevex.widget.toolbar.Toolbar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.google.android.exoplayer2.Player;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.garrinix.androidcore.utils.LocaleHelper;
import com.garrinix.app.SabaApp;
import com.garrinix.app.fragment.FlexibleSpaceBaseLoaderFragment;
import com.garrinix.downloadmanager.core.DownloadStatus;
import com.garrinix.downloadmanager.db.FileDownloadDatabase;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.RequestManager;
import com.garrinix.service.FileDownloadService;
import com.garrinix.util.DeviceInfo;
import com.garrinix.widget.PagerTabBar;
import com.garrinix.widget.RetryView;
import com.garrinix.widget.SabaListView;
import com.garrinix.widget.TagGroup;
import com.garrinix.widget.observablescrollview.CacheFragmentStatePagerAdapter;
import com.garrinix.widget.observablescrollview.ScrollUtils;
import com.garrinix.widget.observablescrollview.Scrollable;
import com.garrinix.widget.popupmenu.PopupMenuCompat;
import com.garrinix.widget.toolbar.BaseActionItem;
import com.garrinix.widget.toolbar.SabaToolbar;
import com.garrinix.widget.toolbar.ToolbarActionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Displays video player for a given uid.
 *
 * @see com.norbevex.app.content.AparatIntent
 */
public class VideoPlayerActivity extends BasePlayerActivity implements
        View.OnClickListener, ToolbarActionListener, VideoDetailsView {

    /**
     * Request code passed to requestPermissions in startDownload. onRequestPermissionsResult
     * checks for this code to resume the download flow after a grant.
     */
    public static final int REQUEST_WRITE_EXTERNAL_PERMISSION = 13;

    /**
     * Injected in onCreate through the app component and attached to this view straight after,
     * then detached in onDestroy. Every network load in this class goes through it, and results
     * come back through the VideoDetailsView callbacks below.
     */
    @Inject
    public VideoDetailsPresenter presenter;


    /**
     * Used only to cancel the notification whose id arrives in the "EXUI" extra, so opening the
     * player from a notification clears it.
     */
    @Inject
    public NotificationManager notificationManager;

    @Inject
    public OkHttpClient okHttpClient;

    /**
     * onStop unbinds mConnection only while this flag is true and clears it afterwards.
     * onServiceDisconnected also clears it.
     */
    public boolean isServiceBound = false;
    /**
     * Set and cleared only by toggleFullScreen. It is read by onConfigurationChanged,
     * onBackPressed, the shutter click and the media-control show and hide callbacks.
     */
    public boolean isFullScreen = false;
    public PlayerService playerService;


    /**
     * Registered for the "aiffr" action in onResume and unregistered in onPause, so it only acts
     * while the activity is in the foreground. When a pager page reports it is ready, this
     * receiver re-enables the expand control that bindInfoPanel disabled on the phone panel.
     */
    public BroadcastReceiver expandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean ready = false;

            // The adapter is created only in populateView, so a broadcast that arrives before the
            // video has loaded finds no pages and changes nothing.
            for (int i = 0; mPagerAdapter != null && i < mPagerAdapter.getCount(); i++) {
                FlexibleSpaceFragment fragment = (FlexibleSpaceFragment) mPagerAdapter.getItemAt(i);
                if (fragment != null && fragment.getView() != null) {
                    // Each attached page overwrites ready, so the last page with a view decides.
                    // For example, with page 0 ready and page 1 not ready, ready ends false and
                    // the expand control stays disabled.
                    ready = fragment.isFragmentReady();
                }
            }

            if (ready) {
                // Enables the tap area and shows the arrow together, undoing the disabled and
                // INVISIBLE state set at the end of bindInfoPanel.
                findViewById(R.id.phone_info_view).findViewById(R.id.expandAction).setEnabled(true);
                findViewById(R.id.phone_info_view).findViewById(R.id.expand).setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Taken from the second path segment of a VIEW uri or from the "SVUI" extra. It is passed to
     * the presenter, to both pager fragments and to analytics.
     */
    public String videoUid;
    /**
     * Null until showVideo runs, which is why toolbar actions, the shutter click and most getters
     * check it before use.
     */
    public Video video;
    public Toolbar toolbar;
    /**
     * Built once in onCreate as an indeterminate, cancelable dialog. showProgress only shows it.
     */
    public MaterialDialog progressDialog;

    public RetryView retryView;

    /**
     * Index into videoOffact.getStream() of the profile that the HD action or the quality picker
     * probes. populateView sets it from getHDProfileIndex and the quality picker overwrites it.
     */
    public int hdProfileIndex;
    /**
     * True while playback runs on a probed HD source. The next HD tap then switches back to the
     * regular file link instead of probing again.
     */
    public boolean isHdPending;
    public VideoOffact videoOffact;
    /**
     * Position within the chosen profile's source list of the next URL to probe. tryNextStream
     * increments it after each non-200 answer.
     */
    public int streamIndex;
    /**
     * Ensures initVisitCountHandler schedules the ad-visit request at most once per activity
     * instance.
     */
    public boolean isVisitUrlPlanned = false;
    /**
     * True when the uri's first path segment is "d" (any case). showVideo then starts the download
     * flow right after the page is populated.
     */
    public boolean isDirectLink;
    /**
     * Written from the subtitle download thread only after the whole file has been copied to disk.
     */
    public String subtitlePath;
    /**
     * Same list as videoOffact.getStream(), kept so loadSmallAd can open the quality dialog for
     * downloads.
     */
    public ArrayList<VideoOffact.Stream> streams;
    /**
     * Created in onCreate and used for the delayed ad-visit request. onDestroy removes all its
     * pending callbacks.
     */
    public Handler mHandler;
    /**
     * Null until populateView. The scroll sync and the receivers check for this before touching
     * pages.
     */
    public ParallaxPagerAdapter mPagerAdapter;
    public PagerTabBar mPagerTabBar;
    public View mPagerTabBarContainer;
    public ViewPager mViewPager;

    /**
     * Registered on the app-level LocalBroadcastManager in onCreate and unregistered in onDestroy,
     * so it keeps working while the activity is stopped. It shows a toast only when a download
     * broadcast matches the current video's uid with status QUEUED.
     */
    public final BroadcastReceiver addToQueueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("CSDP".equals(intent.getAction())) {

                // "DFI" carries the file's video uid and "DSPS" its download status, which
                // defaults to 0 when absent.
                String uid = intent.getStringExtra("DFI");
                int status = intent.getIntExtra("DSPS", 0);

                if (null != VideoPlayerActivity.this.video && uid.equals(VideoPlayerActivity.this.video.getUid()) && status == DownloadStatus.QUEUED) {
                    Toast.makeText(VideoPlayerActivity.this, R.string.add_to_queue, Toast.LENGTH_LONG).show();
                }
            }
        }
    };


    /**
     * Lets sendPlayStartedEvent log PLAY_STARTED only once per activity instance, however many
     * times playback starts.
     */
    public boolean isPlayStartedPending = true;
    /**
     * Same once-only guard for the PLAY_COMPLETED event.
     */
    public boolean isPlayCompletedPending = true;
    public long pendingPosition = 0;

    /**
     * Only logs on connect. On disconnect it clears isServiceBound so onStop does not call
     * unbindService again.
     */
    public ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Timber.d("onServiceConnected(), componentName:[%s], iBinder:[%s]", name, binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Timber.d("onServiceDisconnected(), componentName:[%s]", name);
            isServiceBound = false;
        }
    };

    /**
     * True only when the video's ad descriptor is a picture ad. handlePlayClick uses it to choose
     * the picture-ad branch and to keep the video-ad branch from running.
     */
    private boolean setupExistingPlayer() {
        return video != null && video.getPlayeradvert_arr() != null && video.getPlayeradvert_arr().isPicture();
    }

    /**
     * True only when the video's ad descriptor is a video ad. In that case handlePlayClick fetches
     * ad info before playback instead of playing directly.
     */
    private boolean captureTrackPlaybackState() {
        return video != null && video.getPlayeradvert_arr() != null && video.getPlayeradvert_arr().isVideo();
    }

    /**
     * Fades out and hides the toolbar. Media-control hide and the shutter tap call it on phones or
     * in full screen, and showToolbar reverses it.
     */
    private void saveTrackSelectorParameters() {


        Animation anim = AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out);

        toolbar.setAnimation(anim);
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Reads the presenter flag that adFinishedPlayVideo sets. Once it is true, later play taps
     * skip every ad branch.
     */
    private boolean isVideoAdPlayed() {
        return presenter.isVideoAdPlayed();
    }

    public boolean isPaused = false;

    /**
     * Shows the shared progress dialog built in onCreate.
     */
    private void showProgress() {

        progressDialog.show();
        if (User.IsSignedIn()) {
            String usr = User.getCurrentUser().getUserName();
            String token = User.getCurrentUser().getTokan();
        }
    }

    /**
     * Asks the presenter for ad details only when the descriptor is a video ad, using the
     * descriptor's link. Results arrive through the presenter callbacks. Called from showVideo on
     * every load and from handlePlayClick when the ad info is still missing.
     */
    private void loadVideoAdvertiseInfo() {
        Timber.d("loadVideoAdvertiseInfo(), playeradvert_arr:[%s]", video.getPlayeradvert_arr());
        if (video != null && video.getPlayeradvert_arr() != null && video.getPlayeradvert_arr().isVideo()) {
            presenter.getAdvertiseInfo(video.getPlayeradvert_arr().getLink());
        }
    }

    /**
     * First step of the load chain. Its reply arrives in showVideoOffacts, which then requests the
     * video itself, so videoOffact is already set when populateView reads it.
     */
    private void loadVideoOffacts() {

        if (User.IsSignedIn()) {
            String usr = User.getCurrentUser().getUserName();
            String token = User.getCurrentUser().getTokan();
        }

        presenter.getVideoOffact(videoUid);

    }

    /**
     * Picks exactly one action per tap, and the order of checks matters. First it builds the
     * player if none exists, then it replays if playback ended. Next it shows a video ad that is
     * already fetched, not yet played and not a picture. After that it waits if ad info is still
     * loading, then fetches the ad info if a video ad is expected. Finally it plays directly if
     * the ad already ran, prepares a picture ad, or plays with no ad.
     */
    private void handlePlayClick() {

        if (mVideoPlayer == null) {
            initMediaController();

        } else if (mVideoPlayer.getPlaybackState() == Player.STATE_ENDED) {
            replayVideo();

        } else if ((presenter.getMVideoAdvertise() != null && !isVideoAdPlayed() && !setupExistingPlayer() && !TextUtils.isEmpty(presenter.getMVideoAdvertise().getVideo_url()))) {


            // Ad info is already present and has a video URL, so the ad view is set up and the ad
            // starts at once.
            presenter.setupVideoAdView();
            adLoadedReadyToPlay();

        } else if (presenter.isLoadingAdvertiseInfo()) {

            // The tap arrives while ad info is in flight. The spinner is shown and the presenter
            // is told the user already pressed play.
            Timber.d("still loading video ad info");
            mVideoLoadingProgress.setVisibility(View.VISIBLE);
            presenter.setUserTouchedPlayWhileLoadingVideoAd(true);

        } else if (captureTrackPlaybackState() && !isVideoAdPlayed()) {

            // Tells initVisitCountHandler that a video ad is on its way, so its visit request may
            // be scheduled.
            mIsGoingToShowVideoAd = true;
            loadVideoAdvertiseInfo();

        } else if (isVideoAdPlayed()) {

            // video ad already played
            adFinishedPlayVideo();

        } else if (setupExistingPlayer()) {
            // Picture ads do not count as a video ad for the visit-request logic.
            mIsGoingToShowVideoAd = false;
            // picture ad
            prepareAds();

        } else {

            // No ad of either kind applies, so the main video starts immediately.
            mIsGoingToShowVideoAd = false;
            // no ad available
            adFinishedPlayVideo();

        }
    }

    /**
     * Downloads the subtitle on a new thread, because Android forbids network I/O on the main
     * thread. The file goes under the cache directory in "subs". An IOException, including a
     * rejected file name, is printed and otherwise ignored, so playback is not affected.
     */
    private void initPlayer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    bindVideoService(video.getSubtitle_link(), getCacheDir().getPath() + "/subs");


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Despite its name, this fetches the subtitle file at url into savePath and records its path
     * in subtitlePath. Only an HTTP 200 reply writes anything. Any other code leaves subtitlePath
     * unchanged and just disconnects.
     */
    public void bindVideoService(String url, String savePath) throws IOException {
        URL link = new URL(url);
        HttpURLConnection httpConn = (HttpURLConnection) link.openConnection();
        int responseCode = httpConn.getResponseCode();

        // always check HTTP response code first
        if (responseCode == HttpURLConnection.HTTP_OK) {
            // The Content-Disposition header, when present, supplies the file name. Otherwise the
            // last URL path segment is used.
            String disposition = httpConn.getHeaderField("Content-Disposition");
            String contentType = httpConn.getContentType();
            int contentLength = httpConn.getContentLength();

            String fileName = "";

            if (disposition != null) {
                // extracts file name from header field
                int index = disposition.indexOf("filename=");
                // For `attachment; filename="s1"`, index + 10 skips `filename="` and the end index
                // drops the closing quote, which leaves s1. A header that starts with "filename="
                // at index 0 fails the > 0 test and leaves the name empty.
                if (index > 0) {
                    fileName = disposition.substring(index + 10,
                            disposition.length() - 1);
                }
            } else {
                // extracts file name from URL
                fileName = url.substring(url.lastIndexOf("/") + 1,
                        url.length());
            }


            // ".srt" is always appended, so s1 is saved as s1.srt inside savePath.
            String saveFilePath = savePath + File.separator + fileName + ".srt";

            File dir = new File(savePath);
            // The resolved target must lie inside savePath. A name such as "../../x" resolves
            // outside it, so the connection is closed and the IOException is thrown before any
            // file is created.
            if (!isInsideDirectory(dir, new File(saveFilePath))) {
                httpConn.disconnect();
                throw new IOException("Invalid subtitle file name: " + fileName);
            }

            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                // opens input stream from the HTTP connection
                inputStream = httpConn.getInputStream();

                // mkdir creates only the last level. That is enough here because the cache
                // directory above it already exists.
                if (!dir.exists()) {
                    dir.mkdir();
                }

                // opens an output stream to save into file
                outputStream = new FileOutputStream(saveFilePath);

                int bytesRead = -1;
                // Copies in 4 KB chunks until read returns -1 at end of stream. Writing only
                // bytesRead bytes avoids stale data from the previous chunk.
                byte[] buffer = new byte[4096];
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            } finally {
                // The output stream is closed first so the file is flushed. The inner finally
                // disconnects even if a close throws.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } finally {
                    httpConn.disconnect();
                }
            }
            // Set only after the copy finished without an exception, so a partial download never
            // becomes the recorded subtitle.
            subtitlePath = saveFilePath;

        }

        // Also runs for non-200 replies, where it is the only release of the connection.
        httpConn.disconnect();
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links. The trailing separator
     * matters: without it, a base of /c/subs would also match a file in a sibling such as
     * /c/subsX.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Called from onStart through createActionItems. Only tablets get the full-screen action,
     * because phones switch layout on rotation instead.
     */
    @Override
    public ActionItem[] onCreateToolbar() {

        if (DeviceInfo.getInstance().isTablet()) {
            return new ActionItem[]{
                    ActionItem.ACTION_SHARE,
                    ActionItem.ACTION_HD,
                    ActionItem.ACTION_FULL_SCREEN};
        } else {
            return new ActionItem[]{
                    ActionItem.ACTION_SHARE,
                    ActionItem.ACTION_HD};
        }

    }

    /**
     * Callback when an action is clicked in the toolbar.
     *
     * @param v The action item that was clicked.
     */
    @Override
    public void onToolbarActionClicked(BaseActionItem v) {

        // Every action needs video data, so taps before showVideo are ignored.
        if (video == null) {
            return;
        }
        if (v.equals(ActionItem.ACTION_SHARE)) {
            // Logs the share with the video uid before the share sheet opens, so the event is
            // recorded even if the user cancels.
            Answers.getInstance().logShare(new ShareEvent()
                    .putContentId(videoUid)
                    .putMethod("ACTION_BUTTON"));
            shareVideo(v, video);

        } else if (v.equals(ActionItem.ACTION_HD)) {

            // HD is active, so tapping again returns to the regular file link. This happens only
            // when that link is non-empty, and the plain HD icon is restored.
            if (isHdPending) {
                if (!TextUtils.isEmpty(video.getFile_link())) {
                    isHdPending = false;
                    // The current position is captured before initMediaController rebuilds the
                    // player.
                    mLastPlayerPosition = getCurrentPlayerPosition();
                    toolbar.setActionItemSelected(ActionItem.ACTION_HD, R.drawable.ic_action_hd);
                    initMediaController();
                }
            } else {
                // HD is not active, so the sources of the chosen HD profile are probed from
                // streamIndex onward.
                tryNextStream();
            }

        } else if (v.equals(ActionItem.ACTION_FULL_SCREEN)) {
            toggleFullScreen();
        }
    }

    /**
     * Finds a working source for profile hdProfileIndex. It checks one URL per background thread.
     * On HTTP 200 it switches playback to HD. Otherwise it increments streamIndex on the UI thread
     * and calls itself again.
     */
    private void tryNextStream() {

        // Ends the chain when all sources are used up. For example, with 2 sources and streamIndex
        // at 2, the profile error dialog is shown and nothing else happens.
        if (streamIndex >= videoOffact.getStream().get(hdProfileIndex).getSrc().size()) {

            AparatDialogHelper.showVideoProfilePlayingError(this);
            return;
        }

        final String streamUrl = videoOffact.getStream().get(hdProfileIndex).getSrc().get(streamIndex);

        new Thread(new Runnable() {
            @Override
            public void run() {


                // A blocking request that returns only the response code, which is why it runs off
                // the UI thread.
                int responseCode = NetworkManager.getResponseCode(streamUrl);
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    // Skips the UI update when the activity is closing, so no views are touched
                    // during teardown.
                    if (isFinishing()) {
                        return;
                    }

                    VideoPlayerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Runs on the UI thread because it changes the toolbar and rebuilds
                            // the player.
                            mLastPlayerPosition = getCurrentPlayerPosition();
                            isHdPending = true;
                            toolbar.setActionItemSelected(ActionItem.ACTION_HD, R.drawable.ic_action_hd_selected);
                            initMediaController();
                        }
                    });

                } else {

                    if (isFinishing()) {
                        return;
                    }

                    VideoPlayerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Moves to the next source and starts another probe thread. The chain
                            // stops at the first 200 or when the index runs past the list.
                            streamIndex++;
                            tryNextStream();
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * Switches between full screen and the normal tablet layout. Both paths change window flags,
     * navigation bar visibility, the toolbar's right margin and the requested orientation.
     */
    private void toggleFullScreen() {

        if (isFullScreen) {

            // Leaving full screen: the window flags are swapped back and the navigation bar is
            // shown again.
            isFullScreen = false;
            toolbar.setActionItemSelected(ActionItem.ACTION_FULL_SCREEN, R.drawable.ic_action_navigation_fullscreen);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            if (DeviceInfo.isAPILevelAndUp(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                setNavbarVisibility(true);
            }

            int screenWidth = getResources().getDisplayMetrics().widthPixels;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(com.norbevex.R.id.toolbar).getLayoutParams();
            // Reserves the right 30% of the screen beside the toolbar for the side tab column. On
            // a 1280 px wide screen that is 384 px.
            params.rightMargin = (int) (screenWidth * .3);

            // onConfigurationChanged is called directly to rebuild the tablet split for the
            // current orientation, because rotation alone may not trigger it.
            onConfigurationChanged(getResources().getConfiguration());
            showToolbar();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);


        } else {

            // Entering full screen forces landscape. If the device is already out of portrait the
            // layout is applied now. Otherwise the tablet-landscape branch of
            // onConfigurationChanged applies it after rotation, because isFullScreen is already
            // true.
            isFullScreen = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                applyFullScreenLayout();
            }

        }

    }

    /**
     * Finds the tab bar, its container and the pager. minHeaderHeight is 48 dp, which is how far
     * the header can collapse while the tab bar stays visible. After the first layout the header
     * is reset to its untranslated position.
     */
    private void initTabs() {

        minHeaderHeight = DeviceInfo.dp(48);

        mPagerTabBar = (PagerTabBar) findViewById(R.id.tabs);
        mPagerTabBarContainer = findViewById(R.id.tabs_container);
        mViewPager = (ViewPager) findViewById(R.id.pager);

        ScrollUtils.addOnGlobalLayoutListener(mPagerTabBarContainer, new Runnable() {
            @Override
            public void run() {
                translateHeader(0, false);
            }
        });

    }

    public int collapsedHeight;
    public String pendingTitle;

    /**
     * Two pages, comments at 0 and related videos at 1. Both receive the video uid under "SVUI"
     * and the current shared scroll offset.
     */
    public class DetailsPagerAdapter extends ParallaxPagerAdapter {

        public DetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment createItem(int position) {

            FlexibleSpaceBaseLoaderFragment<? extends SabaListView> fragment = null;

            Bundle args = new Bundle();
            args.putString("SVUI", videoUid);

            switch (position) {
                case 0:
                    fragment = new CommentListFragment();
                    break;

                case 1:
                    fragment = new RelatedVideosFragment();
                    break;

            }

            // getCount returns 2, so only positions 0 and 1 reach here. Passing mScrollY lets a
            // page created in mid-scroll start at the header offset the other pages already use.
            fragment.setArguments(args, mScrollY);
            return fragment;
        }


        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return getString(R.string.comments);

                case 1:
                    return getString(R.string.related_videos);

            }

            return null;
        }

    }

    /**
     * Holds the last scroll offset sent by syncPagers, so pages the cache creates later start
     * aligned with the header.
     */
    public abstract class ParallaxPagerAdapter extends CacheFragmentStatePagerAdapter {
        public int mScrollY;

        public ParallaxPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setScrollY(int scrollY) {
            mScrollY = scrollY;
        }
    }

    /**
     * Lists the report category texts in the video's order. The tapped index selects the same
     * category's reason id for presenter.reportVideo.
     */
    private void showReportDialog() {

        final List<ReportCategory> categories = video.getReportCategory();
        CharSequence[] contents = new CharSequence[categories.size()];

        for (int i = 0; i < contents.length; i++) {
            contents[i] = categories.get(i).getText();
        }

        new MaterialDialog.Builder(this)
                .items(contents)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                        presenter.reportVideo(video.getUid(), categories.get(which).getReasonId());
                        dialog.dismiss();

                    }
                })
                .negativeText(R.string.cancel)
                .itemsGravity(GravityEnum.END)
                .buttonsGravity(GravityEnum.END)
                .negativeColor(ContextCompat.getColor(this, R.color.primary))
                .show();
    }

    /**
     * Reapplies the "en" locale on every configuration change, then picks one of four layouts from
     * device type and orientation. On phones only the tab section is hidden or shown. Tablets are
     * rebuilt with LinearLayout weights.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LocaleHelper.INSTANCE.setLocale(this, "en");
        // Tablet landscape: the phone panel is hidden and the root becomes a row. The player
        // column takes 70% of the width and the tab column 30%. Inside the player column, video is
        // 70% and the tablet info panel 30%.
        if (DeviceInfo.getInstance().isTablet() && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.phone_info_view).setVisibility(View.GONE);
            // With the phone panel hidden, only the 48 dp tab bar remains above the lists, so that
            // is the flexible header height.
            mFlexibleSpaceHeight = DeviceInfo.dp(48);

            int screenWidth = getResources().getDisplayMetrics().widthPixels;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(com.norbevex.R.id.toolbar).getLayoutParams();
            params.rightMargin = (int) (screenWidth * .3);

            LinearLayout rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            rootLayout.setWeightSum(1);

            LinearLayout videoPlayerParts = (LinearLayout) findViewById(R.id.video_player_part);
            videoPlayerParts.setWeightSum(1);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoPlayerParts.getLayoutParams();
            lp.width = 0;
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.weight = .7f;

            // we need to set height and weight for this one because contents will be fit for  this section ..
            LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) findViewById(R.id.video_player_container).getLayoutParams();
            vlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            vlp.height = 0;
            vlp.weight = .7f;

            LinearLayout.LayoutParams tilp = (LinearLayout.LayoutParams) findViewById(R.id.tablet_info_view).getLayoutParams();
            tilp.weight = .3f;

            LinearLayout.LayoutParams tplp = (LinearLayout.LayoutParams) findViewById(R.id.tab_part).getLayoutParams();
            tplp.width = 0;
            tplp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            tplp.weight = .3f;

            // Full screen overrides the split just built, so rotating into landscape in full
            // screen ends with the video filling the screen.
            if (isFullScreen) {
                applyFullScreenLayout();
            }
        } else if (DeviceInfo.getInstance().isTablet() && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Tablet portrait: 200 dp is used until the phone panel can be measured. About three
            // seconds after the first layout, the panel's measured height plus 48 dp replaces it,
            // and the pages are re-synced to that height.
            mFlexibleSpaceHeight = DeviceInfo.dp(200);

            ScrollUtils.addOnGlobalLayoutListener(findViewById(R.id.phone_info_view), new Runnable() {
                @Override
                public void run() {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // No uid means no video is being shown, so neither the height nor the
                            // pages are updated.
                            if (videoUid != null) {
                                mFlexibleSpaceHeight = findViewById(R.id.phone_info_view).getMeasuredHeight() + DeviceInfo.dp(48);
                                syncPagers(mFlexibleSpaceHeight);
                            }
                        }
                    }, 3000);

                }
            });

            findViewById(R.id.phone_info_view).setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(com.norbevex.R.id.toolbar).getLayoutParams();
            params.rightMargin = 0;

            LinearLayout rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setWeightSum(1);

            LinearLayout videoPlayerParts = (LinearLayout) findViewById(R.id.video_player_part);
            videoPlayerParts.setWeightSum(1);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoPlayerParts.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = 0;
            // Column layout: player on top with 40% of the height, tabs below with 60%. The tablet
            // info panel gets weight 0 because the phone panel now shows the same data.
            lp.weight = .4f;


            // we need to set height and weight for this one because contents will be fit for  this section ..
            LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) findViewById(R.id.video_player_container).getLayoutParams();
            vlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            vlp.height = 0;
            vlp.weight = 1f;

            LinearLayout.LayoutParams tilp = (LinearLayout.LayoutParams) findViewById(R.id.tablet_info_view).getLayoutParams();
            tilp.weight = 0f;

            LinearLayout.LayoutParams tplp = (LinearLayout.LayoutParams) findViewById(R.id.tab_part).getLayoutParams();
            tplp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            tplp.height = 0;
            tplp.weight = .6f;

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !DeviceInfo.getInstance().isTablet()) {
            // Phones in landscape give the whole screen to the player by hiding the tabs. Portrait
            // shows them again.
            findViewById(R.id.tab_part).setVisibility(View.GONE);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !DeviceInfo.getInstance().isTablet()) {
            findViewById(R.id.tab_part).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Gives the player the whole row: player part weight 1, tab part and tablet info weight 0, and
     * no toolbar margin. It then sets FLAG_FULLSCREEN and clears the force-not-fullscreen flag,
     * the reverse of the exit branch in toggleFullScreen.
     */
    private void applyFullScreenLayout() {
        toolbar.setActionItemSelected(ActionItem.ACTION_FULL_SCREEN, R.drawable.ic_action_navigation_fullscreen_exit);

        if (DeviceInfo.isAPILevelAndUp(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            setNavbarVisibility(false);
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(com.norbevex.R.id.toolbar).getLayoutParams();
        params.rightMargin = 0;

        LinearLayout videoPlayerParts = (LinearLayout) findViewById(R.id.video_player_part);
        videoPlayerParts.setWeightSum(1);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoPlayerParts.getLayoutParams();
        lp.width = 0;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.weight = 1f;

        // we need to set height and weight for this one because contents will be fit for  this section ..
        LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) findViewById(R.id.video_player_container).getLayoutParams();
        vlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        vlp.height = 0;
        vlp.weight = 1f;

        LinearLayout.LayoutParams tilp = (LinearLayout.LayoutParams) findViewById(R.id.tablet_info_view).getLayoutParams();
        tilp.weight = 0f;

        LinearLayout.LayoutParams tplp = (LinearLayout.LayoutParams) findViewById(R.id.tab_part).getLayoutParams();
        tplp.width = 0;
        tplp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        tplp.weight = 0f;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }


    /**
     * Order matters here. The layout must be set before bindViews and initTabs look up views, and
     * injection must happen before the presenter is attached or used. The uid must be parsed
     * before loadVideoOffacts starts the load chain, and an invalid VIEW uri finishes the activity
     * before any network call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        LocaleHelper.INSTANCE.setLocale(this, "en");
        bindViews();

        mHandler = new Handler();

        AparatApp.getComponent(this).inject(this);
        presenter.attachView(this);


        // Opening from a notification passes its id, so that notification is removed.
        if (getIntent().hasExtra("EXUI")) {
            notificationManager.cancel(getIntent().getIntExtra("EXUI", 0));
        }


        progressDialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .titleGravity(GravityEnum.START)
                .buttonsGravity(GravityEnum.START)
                .contentGravity(GravityEnum.START)
                .cancelable(true)
                .content(R.string.please_wait_).build();

        initTabs();
        toolbar = new Toolbar(this, findViewById(com.norbevex.R.id.toolbar));
        toolbar.setToolbarMode(SabaToolbar.ToolbarMode.CLOSE);
        toolbar.setToolbarStyle(SabaToolbar.ToolbarStyle.TRANSPARENT_DARK);
        toolbar.setOnToolbarActionListener(this);

        retryView = (RetryView) findViewById(R.id.retryViewMain);
        // The retry view's second button opens the downloads screen, for example to watch offline
        // when loading fails.
        retryView.setSecondButton(R.string.manage_downloads, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                context.startActivity(AparatIntent.createDownloadsIntent());
            }
        });

        // VIEW intents must use http, https or aparat and have at least two path segments. For a
        // path /v/abc the uid is abc and it is not a direct link. For /d/abc the uid is also abc,
        // but isDirectLink is true.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri data = getIntent().getData();
            if (data == null || data.getScheme() == null) {
                finish();
                return;
            }

            if (!data.getScheme().equals("http") && !data.getScheme().equals("https") && !data.getScheme().equals("aparat")) {
                finish();
                return;
            }

            List<String> paths = data.getPathSegments();
            if (paths.size() <= 1) {
                finish();
                return;
            }

            isDirectLink = paths.get(0).equalsIgnoreCase("d");
            videoUid = paths.get(1);

        } else {
            videoUid = getIntent().getStringExtra("SVUI");
        }

        // Shutter taps go to onClick, which checks the file link before calling handlePlayClick.
        findViewById(R.id.shutter).setOnClickListener(this);

        presenter.onNotifClicked(getIntent().getStringExtra(AparatIntent.NOTIFICATION_CLICK));

        // Starts the load chain: offacts, then video info, then populateView.
        loadVideoOffacts();

        // Registered on the application-level manager, matching the unregister in onDestroy.
        LocalBroadcastManager.getInstance(SabaApp.getInstance()).registerReceiver(addToQueueReceiver, new IntentFilter("CSDP"));
        SabaApp.getInstance().getAppTracker().trackAppView(RequestType.VIEW_VIDEO.toString());

        // The launching intent may carry a start position. onNewIntent reads it again for later
        // intents.
        readStartPosition(getIntent());

    }

    /**
     * Copies the "ERP" long extra into startPosition. Without the extra, startPosition keeps its
     * current value.
     */
    private void readStartPosition(Intent intent) {
        if (intent != null && intent.hasExtra("ERP")) {
            startPosition = intent.getLongExtra("ERP", 0);
            Timber.d("due to intent, set progressTo:[%d]", startPosition);
        }
    }

    /**
     * Animates only when the toolbar was gone, so a visible toolbar does not fade in again on each
     * media-control show.
     */
    private void showToolbar() {
        Animation anim = AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in);
        if (toolbar.getVisibility() == View.GONE) {
            toolbar.setAnimation(anim);
        }
        toolbar.setVisibility(View.VISIBLE);
    }


    /**
     * Download entry point. It refuses when the video cannot be downloaded or no offacts have
     * loaded, then makes sure storage write permission is held. Only then does it open the quality
     * dialog through loadSmallAd.
     */
    private void startDownload() {
        if (video.getCan_download() == false || videoOffact == null) {
            new MaterialDialog.Builder(this)
                    .content(R.string.cant_download)
                    .titleGravity(GravityEnum.START)
                    .buttonsGravity(GravityEnum.START)
                    .contentGravity(GravityEnum.START)
                    .negativeColor(ContextCompat.getColor(this, R.color.primary))
                    .negativeText(R.string.ok_informal)
                    .show();
            return;
        }

        // Without the permission, API 23 and later either explain first or request directly. Both
        // paths return here, and onRequestPermissionsResult continues after a grant. Below API 23
        // no runtime request is made and the method simply returns.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If the user denied the permission before, this dialog explains why it is needed.
                // Only its positive button triggers the request.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new MaterialDialog.Builder(VideoPlayerActivity.this)
                            .title(R.string.permission_title)
                            .content(R.string.permission_content)
                            .titleGravity(GravityEnum.START)
                            .buttonsGravity(GravityEnum.START)
                            .contentGravity(GravityEnum.START)
                            .positiveColor(ContextCompat.getColor(this, R.color.primary))
                            .positiveText(R.string.resume)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    ActivityCompat.requestPermissions(VideoPlayerActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_PERMISSION);
                                }
                            })
                            .show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_PERMISSION);
                }
            }
            return;
        }

        loadSmallAd();
    }

    /**
     * Despite its name, this opens the download quality dialog, and only when the offacts contain
     * at least one stream. An empty or missing list does nothing.
     */
    public void loadSmallAd() {
        if (streams != null && streams.size() > 0) {
            showStreamDialog(streams);
        }
    }

    /**
     * Offers each stream profile as a playback quality, with an empty profile name shown as the
     * default label. A selection becomes hdProfileIndex and starts probing that profile's sources.
     */
    private void showVideoQualityPicker() {

        if (video == null) {
            return;
        }

        // With no streams the list holds only the default label.
        CharSequence[] contents = {getString(R.string.default_quality)};
        if (videoOffact.getStream().size() > 0) {
            contents = new CharSequence[videoOffact.getStream().size()];
            for (int i = 0; i < videoOffact.getStream().size(); i++) {
                contents[i] = videoOffact.getStream().get(i).getProfile();
                if (TextUtils.isEmpty(contents[i])) {
                    contents[i] = getString(R.string.default_quality);
                }
            }
        }

        new MaterialDialog.Builder(this)
                .title(R.string.action_video_quality)
                .titleGravity(GravityEnum.END)
                .buttonsGravity(GravityEnum.END)
                .contentGravity(GravityEnum.END)
                .items(contents)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                        hdProfileIndex = which;
                        tryNextStream();

                        return true;
                    }
                })
                .widgetColor(ContextCompat.getColor(this, R.color.accent))
                .negativeText(R.string.cancel)
                .itemsGravity(GravityEnum.END)
                .buttonsGravity(GravityEnum.END)
                .show();

    }

    /**
     * Fills either the phone panel or the tablet panel with the channel, title, counts, tags,
     * like, follow and menu controls. The phone panel also reports its measured height for the
     * header and expands with an animation. The tablet panel only toggles its extra section.
     */
    private void bindInfoPanel(@IdRes int infoPanel) {

        final View infoPanelView = findViewById(infoPanel);
        final boolean isTabletInfo = infoPanel == R.id.tablet_info_view;
        final View expandableContainer = infoPanelView.findViewById(R.id.expandableContainer);
        if (!isTabletInfo) {
            ScrollUtils.addOnGlobalLayoutListener(infoPanelView, new Runnable() {
                @Override
                public void run() {
                    // Recomputed on each layout pass, because the panel height changes as text
                    // wraps or the section expands. The 48 dp is the tab bar below it.
                    mFlexibleSpaceHeight = infoPanelView.getMeasuredHeight() + DeviceInfo.dp(48);
                }
            });

            infoPanelView.findViewById(R.id.expandAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandableContainer.getVisibility() == View.GONE) {

                        expandableContainer.setVisibility(View.VISIBLE);
                        ((ImageView) infoPanelView.findViewById(R.id.expand)).setImageResource(R.drawable.ic_action_navigation_arrow_drop_up);
                        // The collapsed height is remembered so the collapse animation can return
                        // to it. If the content frame is 1000 px tall, the panel grows to 600 px
                        // over 750 ms and shrinks back over 350 ms.
                        collapsedHeight = infoPanelView.getMeasuredHeight();
                        int screenHeight = findViewById(R.id.content_frame).getMeasuredHeight();

                        ValueAnimator valueAnimator = ValueAnimator.ofInt(infoPanelView.getMeasuredHeight(), (int) (screenHeight * .6));
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                int height = (int) valueAnimator.getAnimatedValue();
                                ViewGroup.LayoutParams lp = infoPanelView.getLayoutParams();
                                lp.height = height;
                                infoPanelView.setLayoutParams(lp);
                            }
                        });

                        valueAnimator.setDuration(750);
                        valueAnimator.start();
                    } else {

                        expandableContainer.setVisibility(View.GONE);
                        ((ImageView) infoPanelView.findViewById(R.id.expand)).setImageResource(R.drawable.ic_action_navigation_arrow_drop_down);

                        ValueAnimator valueAnimator = ValueAnimator.ofInt(infoPanelView.getMeasuredHeight(), collapsedHeight);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                int height = (int) valueAnimator.getAnimatedValue();
                                ViewGroup.LayoutParams lp = infoPanelView.getLayoutParams();
                                lp.height = height;
                                infoPanelView.setLayoutParams(lp);
                            }
                        });

                        valueAnimator.setDuration(350);
                        valueAnimator.start();

                    }
                }
            });
        } else {

            infoPanelView.findViewById(R.id.expandAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tablet panel sits in its own column, so its section is only shown or
                    // hidden, with no height animation.
                    if (expandableContainer.getVisibility() == View.GONE) {

                        expandableContainer.setVisibility(View.VISIBLE);
                        ((ImageView) infoPanelView.findViewById(R.id.expand)).setImageResource(R.drawable.ic_action_navigation_arrow_drop_up);


                    } else {

                        expandableContainer.setVisibility(View.GONE);
                        ((ImageView) infoPanelView.findViewById(R.id.expand)).setImageResource(R.drawable.ic_action_navigation_arrow_drop_down);

                    }
                }
            });
        }

        // Sender, category, like, more and download all go to onClick, which switches on the view
        // id.
        infoPanelView.findViewById(R.id.sender_container).setOnClickListener(this);

        ((TextView) infoPanelView.findViewById(R.id.sender_name)).setText(video.getChannel().getDisplayName());
        ((TextView) infoPanelView.findViewById(R.id.video_count)).setText(getString(R.string.video_count_, video.getVideo_cnt()));
        ((TextView) infoPanelView.findViewById(R.id.video_visit_time)).setText(getString(R.string.video_visit_count_time_, video.getVisitCount()));

        final ImageView senderImage = (ImageView) infoPanelView.findViewById(R.id.sender_image);
        Glide.with(this)
                .load(video.getChannel().getAvatar())
                .apply(RequestOptions.circleCropTransform())
                .transition(new DrawableTransitionOptions().crossFade())

                .into(senderImage);


        ((TextView) infoPanelView.findViewById(R.id.title)).setText(video.getTitle());

        final Button followUnfollowBtn = (Button) infoPanelView.findViewById(R.id.follow_unfollow_btn);
        followUnfollowBtn.setOnClickListener(this);

        // On another user's channel, or when signed out, the button reads unfollow only when the
        // channel is followed and has a follow link. Otherwise it reads follow. On the viewer's
        // own channel the button is hidden when the follow object has no link.
        if (!User.IsSignedIn() || !video.getChannel().getUsername().equals(User.getCurrentUser().getUserName())) {
            if (video.getChannel().getFollow() != null && video.getChannel().isFollow() && video.getChannel().getFollow().getLink() != null) {
                followUnfollowBtn.setText(R.string.unfollow_channel);
                followUnfollowBtn.setBackgroundResource(R.drawable.unfollow_btn_bg);
            } else {
                followUnfollowBtn.setText(R.string.follow_channel);
            }
        } else {
            if (video.getChannel().getFollow() != null && video.getChannel().getFollow().getLink() == null) {
                followUnfollowBtn.setVisibility(View.GONE);
            }
        }


        final ImageView officialView = (ImageView) infoPanelView.findViewById(com.norbevex.R.id.officialImageView);
        if (video.isOfficial()){
            officialView.setVisibility(View.VISIBLE);
        } else {
            officialView.setVisibility(View.GONE);
        }
        ((TextView) infoPanelView.findViewById(R.id.desc)).setText(video.getDescription());

        final TextView likeNumber = (TextView) infoPanelView.findViewById(R.id.like_number);
        // The count is shown only when like data exists. Otherwise the layout's default text
        // stays.
        if (video.getLike() != null) {
            likeNumber.setText(video.getLike().getCount());
        }

        TextView cateogry = (TextView) infoPanelView.findViewById(R.id.categoryTxt);
        cateogry.setText(video.getCategory().getName());
        cateogry.setOnClickListener(this);

        TagGroup tagGroup = (TagGroup) infoPanelView.findViewById(R.id.tag_group);
        tagGroup.setTags(video.getTagList());
        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {

            @Override
            public void onTagClick(String tag) {
                // Tags may be shown with a leading '#'. Removing every '#' turns "#music" into the
                // search query "music".
                String refinedTag = tag.replace("#", "");
                startActivity(AparatIntent.createVideoSearchIntent(refinedTag));
            }
        });
        final ImageView likeImg = ((ImageView) infoPanelView.findViewById(R.id.like));
        if (video.getLike() != null) {

            if (!video.getLike().isLiked()) {
                likeImg.setImageResource(R.drawable.ic_action_action_favorite_outline);
            } else {
                likeImg.setImageResource(R.drawable.ic_action_action_favorite);
                likeNumber.setTextColor(ContextCompat.getColor(this, R.color.accent));
            }

        }

        infoPanelView.findViewById(R.id.like).setOnClickListener(this);
        infoPanelView.findViewById(R.id.more).setOnClickListener(this);
        infoPanelView.findViewById(R.id.download).setOnClickListener(this);

        // Set right away as a first estimate, which may be stale before layout. The global-layout
        // listener above corrects it on later passes.
        mFlexibleSpaceHeight = infoPanelView.getMeasuredHeight() + DeviceInfo.dp(48);

        // On a landscape tablet the phone panel stays hidden, because the tablet panel shows the
        // same data.
        if (DeviceInfo.getInstance().isTablet() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && infoPanel == R.id.phone_info_view) {
            infoPanelView.setVisibility(View.GONE);
        }

        // The phone panel's expand control stays disabled and its arrow invisible until
        // expandReceiver reports the pager pages are ready.
        if (infoPanel == R.id.phone_info_view) {
            findViewById(R.id.phone_info_view).findViewById(R.id.expand).setVisibility(View.INVISIBLE);
            infoPanelView.findViewById(R.id.expandAction).setEnabled(false);
        }
        ((View) infoPanelView.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * Runs after both the offacts and the video have loaded. HD is offered only when an HD profile
     * exists and the video does not stream over HLS.
     */
    @Override
    public void populateView() {

        super.populateView();

        if (videoOffact.hasHDProfile() && !getIsHLS()) {
            toolbar.setActionItemVisible(ActionItem.ACTION_HD, true);
            hdProfileIndex = videoOffact.getHDProfileIndex();
        }

        // The small poster loads as a thumbnail while the big one arrives. The final drawable goes
        // into both the pre-play poster and the end-of-video boost poster.
        final com.bumptech.glide.RequestManager glide = Glide.with(this);

        glide.load(video.getBigPoster())
                .apply(RequestOptions.centerInsideTransform())
                .transition(new DrawableTransitionOptions().crossFade())
                .thumbnail(glide
                        .load(video.getSmallPoster()))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mVideoPoster.setImageDrawable(resource);

                        ImageView endedPoster = (ImageView) mEndBoostContainer.findViewById(R.id.video_player_ended_boost_video_poster_iv);
                        endedPoster.setImageDrawable(resource);

                    }
                });

        findViewById(R.id.progressBar).setVisibility(View.GONE);
        // The phone panel is always bound. Tablets also bind the tablet panel, and
        // onConfigurationChanged decides which one is visible.
        bindInfoPanel(R.id.phone_info_view);
        if (DeviceInfo.getInstance().isTablet()) {
            findViewById(R.id.tablet_info_view).setVisibility(View.VISIBLE);
            bindInfoPanel(R.id.tablet_info_view);
        }


        mPagerAdapter = new DetailsPagerAdapter(getSupportFragmentManager());

        mViewPager.setPageMargin(DeviceInfo.dp(4f));
        // A limit of 3 is above the page count of 2, so both pages stay attached. syncPagers and
        // expandReceiver can then reach each page's view.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mPagerAdapter);
        // ViewPager clamps the index to the last page, so this opens on related videos, index 1.
        mViewPager.setCurrentItem(2);

        mPagerTabBar.setShouldExpand(true);
        mPagerTabBar.setViewPager(mViewPager);
        mPagerTabBar.setIndicatorColor(ContextCompat.getColor(this, R.color.accent));
        mPagerTabBar.setDividerColor(0);
        mPagerTabBar.setTextColor(Color.WHITE);
        mPagerTabBar.setVisibility(View.VISIBLE);

        mViewPager.setVisibility(View.VISIBLE);

        // Subtitle download starts only when the video has a subtitle link.
        if (video.getSubtitle_link() != null) {
            initPlayer();
        }

        // Autoplay runs only while the activity is not stopped. It simulates a tap on the shutter
        // view, so it takes the same path as a user tap.
        if (!isPaused && video.getAutoplay()) {
            mShutterViewGroup.performClick();
        }


    }

    /**
     * Rebuilds the toolbar actions on every start.
     */
    @Override
    public void onStart() {
        super.onStart();

        toolbar.createActionItems(onCreateToolbar());
        // HD is shown only once video info has loaded, and only for a video with an HD profile
        // that is not HLS.
        toolbar.setActionItemVisible(ActionItem.ACTION_HD, video != null && videoOffact != null && videoOffact.hasHDProfile() && !getIsHLS());
    }

    /**
     * Marks the activity as paused so a load finishing in the background does not autoplay. It
     * also unbinds the service when bound.
     */
    @Override
    public void onStop() {
        super.onStop();

        isPaused = true;

        Timber.d("onStop(), mBound:[%b], mConnection:[%s]", isServiceBound, mConnection);

        if (isServiceBound) {
            unbindService(mConnection);
            isServiceBound = false;
        }
    }


    @Override
    public void onPause() {

        // Pairs with the registration in onResume, so expand signals are handled only while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(expandReceiver);

        super.onPause();

    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();

        Timber.d("onUserLeaveHint()");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Continues the download flow only when the single requested permission was granted. A
        // denial or a cancelled request (empty results) does nothing.
        if (requestCode == REQUEST_WRITE_EXTERNAL_PERMISSION && grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadSmallAd();
        }
    }

    @Override
    public void onResume() {

        // Cleared before registering so a load completing after resume can autoplay again.
        isPaused = false;

        LocalBroadcastManager.getInstance(this).registerReceiver(expandReceiver, new IntentFilter("aiffr"));
        super.onResume();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful result from a nested player is passed up unchanged and this screen closes.
        // Any other result, such as returning from login, sign-up or a profile, reloads the video
        // so follow and like state match the current user.
        if (requestCode == AparatIntent.VIDEO_PLAY_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        } else {
            loadVideoInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen, and only a second press leaves the activity.
        if (isFullScreen) {
            toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.detachView();

        // Cancels pending VIEW_VIDEO requests, drops delayed handler work such as the ad-visit
        // request, and unregisters the queue receiver. Any exception during this cleanup is caught
        // so destruction completes.
        try {
            NetworkManager.getInstance().cancelRequests(RequestType.VIEW_VIDEO.hashCode());
            mHandler.removeCallbacksAndMessages(null);
            LocalBroadcastManager.getInstance(SabaApp.getInstance()).unregisterReceiver(addToQueueReceiver);

        } catch (Exception ex) {
        }
    }

    /**
     * One listener for every clickable view in both info panels and for the shutter. The view id
     * selects the action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sender_container:
                // Opens the channel profile for a result, so onActivityResult reloads the video
                // when the user comes back.
                startActivityForResult(AparatIntent.createProfileIntent(video.getChannel().getUsername(), video.getChannel().getDisplayName()), AparatIntent.SIGNUP_REQUEST);
                break;
            case R.id.follow_unfollow_btn:
                if (User.IsSignedIn()) {
                    // The button stays disabled until handleFollow or onLoadFailed(int) re-enables
                    // it, which keeps a second request from starting while one is in flight.
                    if (video.getChannel().getFollow() != null) {
                        presenter.followUnfollow(video.getChannel().getFollow().getLink());
                        view.setEnabled(false);
                    }
                } else {
                    // Signed-out users are offered login (positive) or sign-up (negative). Both
                    // start for a result, so the video reloads afterwards.
                    new MaterialDialog.Builder(this)
                            .title(R.string.account)
                            .titleGravity(GravityEnum.START)
                            .buttonsGravity(GravityEnum.START)
                            .contentGravity(GravityEnum.START)
                            .negativeColor(ContextCompat.getColor(this, R.color.primary))
                            .positiveColor(ContextCompat.getColor(this, R.color.primary))
                            .content(R.string.sign_in_to_like)
                            .positiveText(R.string.sign_in_to_account)
                            .negativeText(R.string.create_new_account)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                    startActivityForResult(AparatIntent.createSignUpIntent(), AparatIntent.SIGNUP_REQUEST);
                                }

                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    startActivityForResult(AparatIntent.createLoginIntent(), AparatIntent.LOGIN_REQUEST);
                                }
                            })
                            .show();
                }

                break;
            case R.id.categoryTxt:
                startActivity(AparatIntent.createCategoryVideosIntent(video.getCategory().getId(), video.getCategory().getName()));
                break;
            case R.id.like:
                // Disabled until handleLike answers, so rapid taps send only one like or dislike
                // request.
                if (video.getLike() != null) {
                    presenter.likeDislike(video.getLike().getLink());
                    view.setEnabled(false);
                }
                break;
            case R.id.more:
                final PopupMenuCompat popupMenu = PopupMenuCompat.newInstance(this, view);
                popupMenu.inflate(R.menu.menu_video_player);
                MenuItem item = popupMenu.getMenu().findItem(R.id.action_reshare);

                // A share status of "no" offers reshare and "yes" offers unreshare. Any other
                // status shows the item disabled, and a video without share data loses the item
                // entirely.
                if (video.getShare() != null) {
                    if (video.getShare().getStatus().equals("no")) {
                        item.setTitle(R.string.reshare);
                        item.setEnabled(true);
                    } else if (video.getShare().getStatus().equals("yes")) {
                        item.setTitle(R.string.unreshare);
                        item.setEnabled(true);
                    } else {
                        item.setEnabled(false);
                    }
                } else {
                    popupMenu.getMenu().removeItem(R.id.action_reshare);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.action_reshare) {

                            if (video.getShare() != null && User.IsSignedIn()) {
                                presenter.reshareVideo(video.getShare().getLink());
                            } else {
                                new MaterialDialog.Builder(VideoPlayerActivity.this)
                                        .title(R.string.account)
                                        .titleGravity(GravityEnum.START)
                                        .buttonsGravity(GravityEnum.START)
                                        .contentGravity(GravityEnum.START)
                                        .negativeColor(ContextCompat.getColor(VideoPlayerActivity.this, R.color.primary))
                                        .positiveColor(ContextCompat.getColor(VideoPlayerActivity.this, R.color.primary))
                                        .content(R.string.sign_in_to_like)
                                        .positiveText(R.string.sign_in_to_account)
                                        .negativeText(R.string.create_new_account)
                                        .callback(new MaterialDialog.ButtonCallback() {
                                            @Override
                                            public void onNegative(MaterialDialog dialog) {
                                                super.onNegative(dialog);
                                                startActivityForResult(AparatIntent.createSignUpIntent(), AparatIntent.SIGNUP_REQUEST);
                                            }

                                            @Override
                                            public void onPositive(MaterialDialog dialog) {
                                                super.onPositive(dialog);
                                                startActivityForResult(AparatIntent.createLoginIntent(), AparatIntent.LOGIN_REQUEST);
                                            }
                                        })
                                        .show();
                            }
                        } else if (item.getItemId() == R.id.action_report) {
                            showReportDialog();
                        }

                        // Returning false leaves the menu's own handling unchanged after this
                        // listener runs.
                        return false;
                    }
                });
                popupMenu.show();
                break;
            case R.id.download:
                startDownload();
                break;
            case R.id.shutter: {
                Timber.d("shutter on click");
                // Ignored until the video has loaded with a playable file link.
                if (null != video && !TextUtils.isEmpty(video.getFile_link())) {

                    // On phones, or in tablet full screen, the toolbar is hidden as playback
                    // starts.
                    if (!DeviceInfo.getInstance().isTablet() || isFullScreen) {
                        saveTrackSelectorParameters();
                    }

                    stopRadioMode();
                    handlePlayClick();
                }
                break;
            }
        }
    }

    @Override
    public void onLoadFailed(@NotNull String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadFailed(int resId) {
        createDataSourceFactory(true);
        onLoadFailed(getString(resId));
    }

    /**
     * Order matters: the video is stored first because the ad request and populateView both read
     * it. A direct download link starts the download only after the page has been populated.
     */
    @Override
    public void showVideo(@NotNull Video video) {
        this.video = video;

        Timber.d("VIEW_VIDEO:[%s]", video.toString());

        loadVideoAdvertiseInfo();

        populateView();

        if (isDirectLink) {
            startDownload();
        }
    }

    @Override
    public void showVideoOffacts(@NotNull VideoOffact videoOffact) {
        // Both fields are set before loadVideoInfo, so populateView and the download dialog find
        // them once the video arrives.
        this.videoOffact = videoOffact;
        this.streams = videoOffact.getStream();

        loadVideoInfo();
    }

    @Override
    public void bindVideoInfo(@NotNull PlayerVideoItem playerVideoItem) {

    }

    @Override
    public void videoAdLoadFailed(int errorCode) {
        onLoadFailed(errorCode);
        adFinishedPlayVideo();
    }

    @Override
    public void adLoadedReadyToPlay() {
        playVideoAd();
    }

    @Override
    public void adErrorPlayVideo() {
        Timber.d("adErrorPlayVideo");

        adFinishedPlayVideo();
    }

    /**
     * Common end of every ad path and of the no-ad path. It marks the ad as played so later taps
     * go straight to the video, switches the player view to video mode and starts the main video.
     */
    @Override
    public void adFinishedPlayVideo() {

        Timber.d("adFinishedPlayVideo()");

        mPlayerWasPlaying = true;
        mPlayerView.setViewAsVideoPlay();

        presenter.setVideoAdPlayed(true);

        preparePlayerForVideoPlay();
    }

    /**
     * Returning to the regular source makes HD available again, and the player is released before
     * being rebuilt on the new source.
     */
    @Override
    public void fallbackDataSourceToRegular() {
        toolbar.setActionItemVisible(ActionItem.ACTION_HD, true);
        Timber.d("fallbackDataSourceToRegular()");

        releasePlayer();
        initMediaController();
    }

    /**
     * A new intent only updates the start position. The uid and the loaded video stay the same.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Timber.d("onNewIntent(), intent:[%s]", intent);

        readStartPosition(intent);
    }

    @Override
    public void showListEmptyView(int resId) {

    }

    @Override
    public void setRadioViewStatus(boolean show) {

    }

    @Override
    public void stopRadioMode() {

    }

    @Override
    public void startRadioMode(long videoId, boolean began) {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onLoginIssue() {

    }

    @Override
    public void requestDownload() {

    }

    /**
     * Attaches the boost link from the video's extra data to the overlay button. Nothing happens
     * while video is null.
     */
    @Override
    public void showBoost() {

        Timber.d("showBoost(), boost:[%s]", video != null ? video.getExtraData() : "mVideoItem == null");
        if (video != null) {
            BoostHelper.INSTANCE.showOverlayBoost(video.getExtraData().getLink(), (Button) findViewById(R.id.player_activity_boost_btn));
        }
    }

    @Override
    public String getPlayerSmallAd() {
        return video.getPlayeradvertcornel();
    }

    @Override
    public String getVideoAdUrl() {
        if (null != presenter.getMVideoAdvertise()) {
            return presenter.getMVideoAdvertise().getVideo_url();
        }

        return null;
    }


    @Override
    public void setupVideoAdView(@NotNull String videoAdSource, int videoAdSkipSec, @NotNull String adAdvertiseUrl, @NotNull String videoVisitUrl) {

        mPlayerView.setViewAsVideoAd(videoAdSource, videoAdSkipSec, adAdvertiseUrl, videoVisitUrl);
    }

    /**
     * Schedules one visit request for the video ad after a share of its length. The delay is
     * duration × delay percent / 100, so a 30000 ms ad with 25 gives 7500 ms. It runs only when a
     * video ad is expected, the player knows its duration and the percent is positive.
     */
    @Override
    public void initVisitCountHandler() {

        if (mIsGoingToShowVideoAd && !isVisitUrlPlanned) {
            if (mVideoPlayer != null && mVideoPlayer.getDuration() > 0 && presenter.getMVideoAdVisitDelay() > 0) {

                isVisitUrlPlanned = true;

                long delay = mVideoPlayer.getDuration() * presenter.getMVideoAdVisitDelay() / 100;

                Timber.d("isVideoAdVisitUrlPlanned for:[%d milliseconds], url:[%s]", delay, presenter.getMVideoVisitUrl());

                // Posted on mHandler, so onDestroy's removeCallbacksAndMessages drops the request
                // if the activity closes first.
                mHandler.postDelayed(() -> {

                    RequestManager requestManager = new RequestManager(RequestType.VIDEO_AD_VISITED, presenter.getMVideoVisitUrl(), null);
                    NetworkManager.getInstance().addToRequestQueue(requestManager);

                }, delay);
            }
        }

        if (mSentVisitCount) {
        }
    }

    /**
     * The descriptor gives the ad time in seconds, so 5 becomes 5000 ms. Without a video, a
     * descriptor or a time, the result is 0.
     */
    @Override
    public int getAdvertiseDuration() {

        int adDuration = 0;
        if (video != null && video.getPlayeradvert_arr() != null && video.getPlayeradvert_arr().getTime() != null) {
            adDuration = video.getPlayeradvert_arr().getTime() * 1000;
        }

        Timber.d("getAdvertiseDuration(), adDuration:[%d]", adDuration);
        return adDuration;

    }

    @Override
    public String getAdvertiseUrl() {
        return video != null ? video.getPlayeradvert_arr().getLink() : "";
    }

    @Override
    public Boost getEndBoost() {

        if (video != null && video.getExtraData() != null) {
            return video.getExtraData().getEndBoost();
        }

        return null;
    }

    public int getFlexibleHeaderHeight() {
        return mFlexibleSpaceHeight;
    }

    /**
     * HLS counts as enabled only when the video has an HLS block with its enable flag set.
     */
    @Override
    public boolean getIsHLS() {
        return video != null && video.getHls() != null && video.getHls().getEnable();
    }

    @Override
    public void showReportSuccess() {
        Toast.makeText(this, getString(R.string.report_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean hasEndBoost() {
        return (video != null && video.getExtraData() != null && video.getExtraData().getEndBoost() != null);
    }

    @Override
    public boolean isOfflineMode() {
        return false;
    }

    /**
     * Stores the new like state and updates the phone panel. On tablets it also updates the tablet
     * panel, so both panels match whichever one was tapped. A liked result shows the filled icon
     * in the accent color; a not-liked result shows the outline icon in white. Both re-enable the
     * like control that onClick disabled.
     */
    @Override
    public void handleLike(@NotNull Like result) {
        if (result.isLiked()) {
            Toast.makeText(this, R.string.liked, Toast.LENGTH_SHORT).show();

            video.setLike(result);
            findViewById(R.id.phone_info_view).findViewById(R.id.like).setEnabled(true);
            ((TextView) findViewById(R.id.phone_info_view).findViewById(R.id.like_number)).setText(video.getLike().getCount());
            ((TextView) findViewById(R.id.phone_info_view).findViewById(R.id.like_number)).setTextColor(ContextCompat.getColor(this, R.color.accent));
            ((ImageView) findViewById(R.id.phone_info_view).findViewById(R.id.like)).setImageResource(R.drawable.ic_action_action_favorite);

            if (DeviceInfo.getInstance().isTablet()) {
                findViewById(R.id.tablet_info_view).findViewById(R.id.like).setEnabled(true);
                ((TextView) findViewById(R.id.tablet_info_view).findViewById(R.id.like_number)).setText(video.getLike().getCount());
                ((TextView) findViewById(R.id.tablet_info_view).findViewById(R.id.like_number)).setTextColor(ContextCompat.getColor(this, R.color.accent));
                ((ImageView) findViewById(R.id.tablet_info_view).findViewById(R.id.like)).setImageResource(R.drawable.ic_action_action_favorite);
            }
        } else if (!result.isLiked()) {
            Toast.makeText(this, R.string.disliked, Toast.LENGTH_SHORT).show();

            video.setLike(result);
            findViewById(R.id.phone_info_view).findViewById(R.id.like).setEnabled(true);
            ((TextView) findViewById(R.id.phone_info_view).findViewById(R.id.like_number)).setText(video.getLike().getCount());
            ((TextView) findViewById(R.id.phone_info_view).findViewById(R.id.like_number)).setTextColor(ContextCompat.getColor(this, R.color.white));
            ((ImageView) findViewById(R.id.phone_info_view).findViewById(R.id.like)).setImageResource(R.drawable.ic_action_action_favorite_outline);

            if (DeviceInfo.getInstance().isTablet()) {
                findViewById(R.id.tablet_info_view).findViewById(R.id.like).setEnabled(true);
                ((TextView) findViewById(R.id.tablet_info_view).findViewById(R.id.like_number)).setText(video.getLike().getCount());
                ((TextView) findViewById(R.id.tablet_info_view).findViewById(R.id.like_number)).setTextColor(ContextCompat.getColor(this, R.color.white));
                ((ImageView) findViewById(R.id.tablet_info_view).findViewById(R.id.like)).setImageResource(R.drawable.ic_action_action_favorite_outline);
            }
        } else {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAllPagesReset() {

    }

    @Override
    public void onAllPagesLoaded() {

    }

    /**
     * A "follow" status turns the buttons into unfollow buttons and "unfollow" does the reverse.
     * Both re-enable the buttons and store the new follow object, so the next tap uses its link.
     * Any other status only shows an error toast.
     */
    @Override
    public void handleFollow(@NotNull Follow follow) {
        switch (follow.getStatus()) {
            case "follow":
                createDataSourceFactory(true);
                ((Button) findViewById(R.id.phone_info_view).findViewById(R.id.follow_unfollow_btn)).setText(getString(R.string.unfollow_channel));
                findViewById(R.id.phone_info_view).findViewById(R.id.follow_unfollow_btn).setBackgroundResource(R.drawable.unfollow_btn_bg);

                if (DeviceInfo.getInstance().isTablet()) {
                    ((Button) findViewById(R.id.tablet_info_view).findViewById(R.id.follow_unfollow_btn)).setText(getString(R.string.unfollow_channel));
                    findViewById(R.id.tablet_info_view).findViewById(R.id.follow_unfollow_btn).setBackgroundResource(R.drawable.unfollow_btn_bg);
                }

                video.getChannel().setFollow(follow);
                break;
            case "unfollow":
                createDataSourceFactory(true);
                ((Button) findViewById(R.id.phone_info_view).findViewById(R.id.follow_unfollow_btn)).setText(getString(R.string.follow_channel));
                findViewById(R.id.phone_info_view).findViewById(R.id.follow_unfollow_btn).setBackgroundResource(R.drawable.follow_btn_bg);

                if (DeviceInfo.getInstance().isTablet()) {
                    ((Button) findViewById(R.id.tablet_info_view).findViewById(R.id.follow_unfollow_btn)).setText(getString(R.string.follow_channel));
                    findViewById(R.id.tablet_info_view).findViewById(R.id.follow_unfollow_btn).setBackgroundResource(R.drawable.follow_btn_bg);
                }

                video.getChannel().setFollow(follow);
                break;
            default:
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Second step of the load chain. Its reply arrives in showVideo. It is also called after any
     * non-player activity result.
     */
    @Override
    public void loadVideoInfo() {
        if (User.IsSignedIn()) {
            String usr = User.getCurrentUser().getUserName();
            String token = User.getCurrentUser().getTokan();
        }

        presenter.getVideoShow(videoUid);
    }

    @Override
    public String getRegularPlayUrl() {
        // An empty string, not null, is returned before the video loads.
        return video != null ? video.getFile_link() : "";
    }

    @Override
    public String getHlsPlayUrl() {
        return (video != null && video.getHls() != null) ? video.getHls().getLink() : "";
    }

    /**
     * On tablets outside full screen the toolbar always stays visible, so only phones and tablet
     * full screen follow the media controls.
     */
    @Override
    public void onMediaControlShow() {

        Timber.d("onMediaControlShow(), isTablet:[%s], mIsTabletFullScreen:[%s]"
                , DeviceInfo.getInstance().isTablet()
                , isFullScreen);

        // only on phones or in tablet full screen mode
        if (!DeviceInfo.getInstance().isTablet() || isFullScreen) {

            showToolbar();
        }
    }

    @Override
    public void onMediaControlHide() {

        Timber.d("onMediaControlHide(), isTablet:[%s], mIsTabletFullScreen:[%s]"
                , DeviceInfo.getInstance().isTablet()
                , isFullScreen);

        if (!DeviceInfo.getInstance().isTablet() || isFullScreen) {
            saveTrackSelectorParameters();
        }
    }

    @Override
    public void sendPlayStartedEvent() {
        // The flag is cleared after the first send, so replays and restarts within this activity
        // are not counted again.
        if (isPlayStartedPending) {
            Answers.getInstance().logCustom(new CustomEvent("PLAY_STARTED")
                    .putCustomAttribute("uid", videoUid));
            isPlayStartedPending = false;
        }
    }

    @Override
    public void sendPlayCompleted() {

        if (isPlayCompletedPending) {
            Answers.getInstance().logCustom(new CustomEvent("PLAY_COMPLETED")
                    .putCustomAttribute("uid", videoUid));
            isPlayCompletedPending = false;
        }

    }

    /**
     * A "yes" status means the reshare succeeded. The stored share is replaced either way, so the
     * more menu shows the matching label next time.
     */
    @Override
    public void reshareVideo(@NotNull Share share) {
        Toast.makeText(this,
                share.getStatus().equals("yes") ? R.string.reshare_success : R.string.reshare_fail,
                Toast.LENGTH_SHORT).show();
        video.setShare(share);
    }

    /**
     * Can be reached after a permission dialog, when the activity may already be closing or
     * destroyed, so both cases return early. Each entry shows the profile name with its size as
     * text.
     */
    public void showStreamDialog(final ArrayList<VideoOffact.Stream> streams) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }

        if (isFinishing()) {
            return;
        }

        CharSequence[] contents = new CharSequence[streams.size()];

        for (int i = 0; i < contents.length; i++) {
            String humanReadableSize = videoOffact.getHumanReadableProfileSize(this, streams.get(i).getProfile());
            contents[i] = getString(R.string.quality_size_, streams.get(i).getProfile(), humanReadableSize);
        }

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.action_choose_video_quality)
                .setItems(contents, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String videoUid = VideoPlayerActivity.this.video.getUid();
                        String videoTitle = VideoPlayerActivity.this.video.getTitle();
                        ArrayList<String> urls = streams.get(which).getSrc();
                        String profile = streams.get(which).getProfile();
                        videoTitle = videoTitle + " (" + profile + ")";
                        // For uid abc and profile 720p the file is abc_720p.mp4 and the queue
                        // title is the video title followed by " (720p)".
                        String fileName = videoUid + "_" + profile + ".mp4";

                        // A database status of 0 for this file name stops here with a dialog about
                        // an earlier download of this quality, which can also open the downloads
                        // screen.
                        if (FileDownloadDatabase.getInstance().getFileStatusFromDatabase(fileName) == 0) {
                            new MaterialDialog.Builder(VideoPlayerActivity.this)
                                    .content(R.string.downloaded_before_this_quality)
                                    .positiveText(R.string.ok_informal)
                                    .neutralText(R.string.manage_downloads)
                                    .titleGravity(GravityEnum.END)
                                    .buttonsGravity(GravityEnum.START)
                                    .contentGravity(GravityEnum.START)
                                    .neutralColor(ContextCompat.getColor(VideoPlayerActivity.this, R.color.primary))
                                    .positiveColor(ContextCompat.getColor(VideoPlayerActivity.this, R.color.primary))
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onNeutral(MaterialDialog dialog) {
                                            super.onNeutral(dialog);

                                            startActivity(AparatIntent.createDownloadsIntent());
                                        }
                                    })
                                    .show();
                            return;
                        }

                        // With several sources each one is probed first. A single source is queued
                        // without a check. The toast appears in both cases, before any probe has
                        // finished.
                        if (urls.size() > 1) {
                            probeStreamSource(which, 0);
                        } else {

                            FileDownloadService.requestDownload(fileName, urls.get(0), videoTitle, "", "player_activity",VideoPlayerActivity.this.video.getSmallPoster());
                        }
                        Toast.makeText(SabaApp.getInstance(), R.string.add_to_queue, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        alertDialog.show();
    }

    /**
     * Download counterpart of tryNextStream. It probes source index of the given profile on a
     * background thread and queues the download from the first URL that answers 200. After a
     * failure it probes the next index. When every source fails, nothing is queued.
     */
    public void probeStreamSource(final int profile, final int index) {

        ArrayList<VideoOffact.Stream> streams = videoOffact.getStream();
        final String urlString = streams.get(profile).getSrc().get(index);
        // A one-element array so the index can be changed inside the anonymous Runnable, which can
        // only capture effectively final locals.
        final int fIndex[] = {index};

        new Thread(new Runnable() {
            @Override
            public void run() {

                int responseCode = NetworkManager.getResponseCode(urlString);
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    if (isFinishing()) {
                        return;
                    }

                    VideoPlayerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String profileName = videoOffact.getStream().get(profile).getProfile();
                            FileDownloadService.requestDownload(videoUid + "_" + profileName + ".mp4", urlString, video.getTitle() + " (" + profileName + ")", "", "player_activity",VideoPlayerActivity.this.video.getSmallPoster());

                        }
                    });

                } else {

                    if (isFinishing()) {
                        return;
                    }

                    VideoPlayerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            fIndex[0]++;
                            // Stops once the index passes the last source, so a profile with 3
                            // sources is tried at most 3 times.
                            if (fIndex[0] < videoOffact.getStream().get(profile).getSrc().size()) {
                                probeStreamSource(profile, fIndex[0]);
                            }

                        }
                    });

                }
            }
        }).start();
    }

    /**
     * Height in pixels of everything above the list content (info panel plus tab bar). It sets the
     * maximum header scroll and is passed to each page in syncPagers.
     */
    public int mFlexibleSpaceHeight;
    public int minHeaderHeight;

    /**
     * Moves the header up by translationY pixels. Any running animation is cancelled first so it
     * cannot overwrite the new value. Tablets keep the header fixed.
     */
    private void translateHeader(int translationY, boolean animated) {
        if (DeviceInfo.getInstance().isTablet()) {
            return;
        }

        final View headerContainer = findViewById(R.id.header_container);

        ViewPropertyAnimator.animate(headerContainer).cancel();
        if (animated) {
            ViewPropertyAnimator.animate(headerContainer).translationY(-translationY).setDuration(200).start();
        } else {
            ViewHelper.setTranslationY(headerContainer, -translationY);
        }
    }

    /**
     * Only scrolls from the current page's list move the header. The offset is clamped so the tab
     * bar stays visible: with a flexible height of 600 and a minimum of 144, any scroll past 456
     * is held at 456.
     */
    public void onScrollChanged(int scrollY, Scrollable scrollView) {

        if (mPagerAdapter == null) {
            return;
        }

        final FlexibleSpaceBaseLoaderFragment fragment = (FlexibleSpaceBaseLoaderFragment) mPagerAdapter.getItemAt(mViewPager.getCurrentItem());
        if (fragment == null) {
            return;
        }

        View view = fragment.getView();
        if (view == null) {
            return;
        }

        Scrollable scrollable = (Scrollable) view.findViewById(R.id.listView);

        if (scrollable == null) {
            return;
        }


        if (scrollable == scrollView) {
            scrollY = Math.min(scrollY, mFlexibleSpaceHeight - minHeaderHeight);
            translateHeader(scrollY, false);
            syncPagers(scrollY);
        }
    }

    /**
     * Stores the offset for pages created later and pushes it to every attached page except the
     * current one, which already has that scroll position.
     */
    private void syncPagers(int scrollY) {

        if (mPagerAdapter == null) {
            return;
        }

        mPagerAdapter.setScrollY(scrollY);

        for (int i = 0; i < mPagerAdapter.getCount(); i++) {

            if (i == mViewPager.getCurrentItem()) {
                continue;
            }

            FlexibleSpaceBaseLoaderFragment otherFragment = (FlexibleSpaceBaseLoaderFragment) mPagerAdapter.getItemAt(i);
            if (otherFragment != null && otherFragment.getView() != null) {

                otherFragment.setScrollY(scrollY, mFlexibleSpaceHeight);
                otherFragment.updateFlexibleSpace(scrollY);
            }

        }

    }

    /**
     * Despite its name, this only enables or disables the follow button in the phone panel, and in
     * the tablet panel on tablets. It is called with true after a follow reply or a load failure.
     */
    private void createDataSourceFactory(boolean isFollowUnfollow) {

        findViewById(R.id.phone_info_view).findViewById(R.id.follow_unfollow_btn).setEnabled(isFollowUnfollow);


        if (DeviceInfo.getInstance().isTablet()) {
            findViewById(R.id.tablet_info_view).findViewById(R.id.follow_unfollow_btn).setEnabled(isFollowUnfollow);
        }
    }

}
