/*
 * Provides the shared video player screen: it builds and releases an ExoPlayer-based player around
 * the activity lifecycle, plays an optional web ad or video ad before the content, and keeps the
 * media controller, loading views and window flags in step with player state. Lifecycle callbacks
 * call initPlayer and releasePlayer. releasePlayer saves position, play state and whether media
 * was loaded, so initPlayer can rebuild the same stream at the same point. Subclasses supply URLs,
 * ad settings and hooks through the abstract methods. Two background threads sample the playback
 * position once a second; they share the tick and buffering counters that drive periodic status
 * reports.
 */
package com.garrinix.app;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbevex.coreplayer.ijk.exo.EventLogger;
import com.norbevex.coreplayer.ijk.exo.PlayerStateListener;
import com.norbevex.coreplayer.ijk.exo.player.DemoPlayer;
import com.norbevex.coreplayer.ijk.exo.player.ExtractorRendererBuilder;
import com.norbevex.coreplayer.ijk.exo.player.HlsRendererBuilder;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.PlayerControl;
import com.garrinix.R;
import com.garrinix.model.Sharable;
import com.garrinix.util.DeviceInfo;
import com.garrinix.util.image.ImageLoader;
import com.garrinix.widget.AdvertiseWebView;
import com.garrinix.widget.modernplayer.MediaController1;
import com.garrinix.widget.popupmenu.PopupMenuCompat;
import com.garrinix.widget.toolbar.BaseActionItem;
import com.garrinix.widget.video.MediaPlayerControlChangedListener;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public abstract class BasePlayerActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, PlayerStateListener, DemoPlayer.CaptionListener, DemoPlayer.Listener, MediaPlayerControlChangedListener {
    /**
     * Seek target for the error-retry button; -1 means none is pending, and retry then restarts
     * from 0.
     */
    protected int pendingSeekPosition = -1;
    /**
     * While true, renderer builds use the ad URL, and STATE_ENDED is treated as the end of the ad
     * rather than of the content.
     */
    protected boolean isGoingToShowVideoAd = false;
    protected boolean isWebAdvertisePlayed = false;
    protected boolean isBackPressed = false;
    protected MediaController1 mediaController;
    protected View shutterView;
    protected View progressView;
    protected ImageView posterImage;
    protected boolean controlsLocked;
    /**
     * Guards onStateChanged so a repeated STATE_ENDED does not run the end-of-playback handling
     * twice; replay and restart clear it.
     */
    public boolean playbackCompleted = false;
    public boolean playbackPaused = false;
    protected DemoPlayer player;
    /**
     * Playback position in milliseconds, captured in releasePlayer and reused as the seek target
     * when a player is rebuilt.
     */
    protected long playerPosition;
    public ImageView playImage;
    private BufferingThread bufferingThread;
    private WatchingThread watchingThread;
    /**
     * Seconds spent buffering since the last status report, written by BufferingThread and read
     * and reset by WatchingThread under the activity lock.
     */
    private int bufferingTime;
    /**
     * Seconds since the last status report, counted by BufferingThread; WatchingThread sends a
     * report once it reaches getReportInterval.
     */
    private int tickCount;
    private EventLogger eventLogger;
    private ImageView smallAdImage;
    private AspectRatioFrameLayout aspectRatioFrame;
    private AdvertiseWebView advertiseWebView;
    private SurfaceView surfaceView;
    private boolean isLoading;
    /**
     * Set when a player has a renderer builder but has not yet been prepared; onError sets it too.
     */
    private boolean playerNeedsPrepare;
    private boolean isFullscreen = false;
    private boolean playerWasPlaying = false;
    /**
     * Set in releasePlayer when the released player had a duration above 0, telling initPlayer to
     * rebuild and prepare the stream instead of waiting for ads or user action.
     */
    private boolean exoLoadedWithMedia = false;

    protected abstract void resetPlayerState();

    protected abstract void onPlaybackEnded();

    protected abstract void resetVideoAdState();

    protected abstract void prepareAdPlayback();

    protected abstract long getStartPosition();

    protected abstract void onVideoStarted();

    protected abstract void saveVideoState(long seekPosition, boolean videoPlayWhenReady);

    protected abstract void onRadioModeChanged(boolean isRadioMode);

    protected abstract void onPlayerPause();

    protected abstract void onVideoPrepared();

    protected abstract String getSmallAdImageUrl();

    protected abstract void onPlayerCleared();

    protected abstract void onParserError();

    protected abstract String getDefaultVideoUrl();

    protected abstract String getVideoFilePath();

    protected abstract String getWebAdUrl();

    protected abstract int getAdDuration();

    protected abstract boolean isHlsStream();

    protected abstract String getVideoAdUrl();

    /**
     * get video path
     */
    protected String getPlaybackUrl() {
        // An HLS stream with a non-empty file path plays from that path; every other case,
        // including HLS with an empty path, falls back to the default URL.
        if (isHlsStream() && !TextUtils.isEmpty(getVideoFilePath())) {
            return getVideoFilePath();
        }

        return getDefaultVideoUrl();
    }

    @Override
    @TargetApi(14)
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Applies the current orientation's window flags and container size as soon as the layout
        // exists, since onConfigurationChanged only runs on later changes.
        onConfigurationChanged(getResources().getConfiguration());
        if (DeviceInfo.hasApiLevel(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Show the controller again once the navigation bar is visible.
                            if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                                try {
                                    // The controller may not exist yet when this fires, so any
                                    // failure here is ignored.
                                    mediaController.show2();
                                } catch (Exception e) {

                                }

                            }
                        }
                    });
        }
    }

    protected void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        // Registers this activity for surface events so the player can attach to and detach from
        // the surface as it comes and goes.
        surfaceView.getHolder().addCallback(this);
        aspectRatioFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        shutterView = findViewById(R.id.shutter);
        progressView = findViewById(R.id.progressVideoLoading);
        posterImage = (ImageView) findViewById(R.id.video_poster);
        smallAdImage = (ImageView) findViewById(R.id.video_player_small_ad);
        advertiseWebView = (AdvertiseWebView) findViewById(R.id.webView);
        playImage = (ImageView) findViewById(R.id.play_image);
        // Runs after smallAdImage has been looked up, since loadSmallAd writes to it.
        loadSmallAd();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Above API 23 the player is built in onStart and released in onStop, so it stays alive
        // while the activity is visible but not focused, as in multi-window mode.
        if (Build.VERSION.SDK_INT > 23) {
            initPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // At API 23 and below the player lives from onResume to onPause; above it, this only
        // covers a player that is still missing on resume.
        if (Build.VERSION.SDK_INT <= 23 || player == null) {
            initPlayer();
        }
    }

    private void initPlayer() {
        // Logs the saved state that decides whether the player is rebuilt with media.
        Timber.d("First_initPlayer(), mVideoPlayer:[%s], mIsExoLoadedWithMedia:[%b], mPlayerWasPlaying:[%b],playerPosition:[%d] , mIsGoingToShowVideoAd:[%b]", player, exoLoadedWithMedia, playerWasPlaying, playerPosition, isGoingToShowVideoAd);
        if (player == null) {
            player = new DemoPlayer();
            player.addListener((DemoPlayer.Listener) this);
            player.setCaptionListener((DemoPlayer.CaptionListener) this);
            // A new player starts from the position saved by releasePlayer; that position is 0
            // before the first release.
            player.seekTo(playerPosition);
            player.setBackgrounded(false);
            mediaController = (MediaController1) findViewById(R.id.media_controller);
            mediaController.setPlayerStateListener(this);
            mediaController.setMediaPlayerControlChangedListener(this);
            playerNeedsPrepare = true;
            mediaController.setMediaPlayer(player);
            mediaController.setMediaPlayerControlChangedListener(this);
        } else {
            player.setBackgrounded(false);
        }
        // Only a player that had media loaded when it was released is rebuilt here; otherwise
        // playback waits for prepareAds or initMediaController, and a web ad that had already
        // begun only resumes.
        if (exoLoadedWithMedia) {
            prepareAdPlayback();

            // Rebuilds the ad stream if the ad was still running at release time, otherwise the
            // content, and restores the saved play state and position.
            player.setRendererBuilder(buildRendererBuilder(isGoingToShowVideoAd));
            player.setPlayWhenReady(playerWasPlaying);
            player.seekTo(playerPosition);
            player.setSelectedTrack(2, 0);
            // The surface is attached after prepare; if the surface does not exist yet,
            // surfaceCreated attaches it later.
            player.prepare();
            player.setSurface(surfaceView.getHolder().getSurface());
        } else if (advertiseWebView != null && advertiseWebView.hasElapsedTime()) {
            advertiseWebView.resume();
        }
    }

    protected void playVideoAd() {
        // Set before building so buildRendererBuilder and onStateChanged both treat this stream as
        // the ad.
        isGoingToShowVideoAd = true;
        player.setRendererBuilder(buildRendererBuilder(true));
        player.prepare();
        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d("onPause()");
        if (Build.VERSION.SDK_INT <= 23) {
            // Matches the onResume start at API 23 and below, so a paused activity holds no
            // player.
            releasePlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Timber.d("onStop()");
        if (Build.VERSION.SDK_INT > 23) {
            // Matches the onStart start above API 23; the two report threads are stopped here on
            // every API level.
            releasePlayer();
        }

        if (bufferingThread != null && bufferingThread.isAlive()) {
            bufferingThread.interrupt();
        }

        // A thread cannot be restarted, so the reference is dropped and toggleBufferingThreads
        // makes a new one.
        bufferingThread = null;

        if (watchingThread != null && watchingThread.isAlive()) {
            watchingThread.interrupt();
        }

        watchingThread = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaController != null) {
            mediaController.clearMessages();
        }
    }

    // Internal methods
    private DemoPlayer.RendererBuilder buildRendererBuilder(boolean isAd) {
        // Picks a renderer builder: the ad URL is always read as a progressive stream, and content
        // uses the HLS builder only when isHlsStream says so.
        String userAgent = DeviceInfo.getInstance().getUserAgent();
        DemoPlayer.RendererBuilder rendererBuilder = null;
        if (isAd) {
            String videoAdUrl = getVideoAdUrl();
            Timber.d("videoAdUrl:[%s]", videoAdUrl);
            rendererBuilder = new ExtractorRendererBuilder(this, userAgent, Uri.parse(videoAdUrl));
        } else {
            if (isHlsStream()) {
                return new HlsRendererBuilder(this, userAgent, getPlaybackUrl(), null);
            } else {
                return new ExtractorRendererBuilder(this, userAgent, Uri.parse(getPlaybackUrl()));
            }
        }

        return rendererBuilder;
    }

    protected void preparePlayerForVideoPlay() {
        // Lets the subclass clear its own state before a fresh content start.
        resetPlayerState();

        Timber.d("preparePlayerForVideoPlay(), fileUrl:[%s], videoPlayer:[%s], playerNeedsPrepare:[%b], mIsVideoPlaybackPaused:[%b],playerPosition:[%d] ", getPlaybackUrl(), player, playerNeedsPrepare, playbackPaused, playerPosition);
        // Does nothing while the activity is finishing or when there is no URL to play.
        if (isFinishing() || TextUtils.isEmpty(getPlaybackUrl())) {
            return;
        }

        if (player == null) {
            player = new DemoPlayer();
            player.setRendererBuilder(buildRendererBuilder(false));
            player.addListener((DemoPlayer.Listener) this);
            player.setCaptionListener((DemoPlayer.CaptionListener) this);
            player.seekTo(playerPosition);
            playerNeedsPrepare = true;
            mediaController.setMediaPlayer(player);
            mediaController.setMediaPlayerControlChangedListener(this);
        } else {
            // A reused player still gets a new content renderer and the saved position, so both
            // branches leave playerNeedsPrepare true and the prepare below always runs.
            player.setRendererBuilder(buildRendererBuilder(false));
            player.seekTo(playerPosition);
            playerNeedsPrepare = true;
        }
        if (playerNeedsPrepare) {
            player.prepare();
            playerNeedsPrepare = false;
        }
        player.setSurface(surfaceView.getHolder().getSurface());
        // Starts playing as soon as it is ready unless the user paused earlier; onVideoPause and
        // onVideoPlay keep playbackPaused current.
        player.setPlayWhenReady(playbackPaused ? false : true);
        player.setSelectedTrack(2, 0);

    }

    protected void releasePlayer() {
        Timber.d("releasePlayer()");
        if (mediaController != null) {
            mediaController.clearMessages();
        }

        if (advertiseWebView != null) {
            advertiseWebView.pause();
        }

        if (player != null) {
            Timber.d("mExtendedVideoPlayer!=null");
            // Captures where playback stood before release, so initPlayer can resume from here.
            playerPosition = player.getCurrentPosition();
            playerWasPlaying = player.getPlayerControl().isPlaying();
            // A duration above 0 means media was loaded; initPlayer reads this flag to decide
            // whether to rebuild the stream.
            exoLoadedWithMedia = player.getPlayerControl().getDuration() > 0;
            if (player.getDuration() > 0 && isRadioModeEnabled()) {
                // In radio mode with known media, the position and play state are handed to the
                // subclass before the player goes away.
                saveVideoState(playerPosition, playerWasPlaying);
            }
            player.release();
            // Clearing the field lets onResume and preparePlayerForVideoPlay tell that a new
            // player is needed.
            player = null;
        } else {
            Timber.d("mExtendedVideoPlayer==null");
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mediaController != null) {
            mediaController.resetOverlays();
        }
        // Only phones change layout; on tablets the window and container keep their sizes in both
        // orientations.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !DeviceInfo.getInstance().isTablet()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            if (DeviceInfo.hasApiLevel(Build.VERSION_CODES.ICE_CREAM_SANDWICH) && !DeviceInfo.getInstance().hasHardwareKeys()) {
                setSystemUiHidden(true);
            }
            int height = 0;
            if (Build.VERSION.SDK_INT >= 13) {
                Point size = new Point();
                getWindowManager().getDefaultDisplay().getSize(size);
                // Uses Display.getSize from API 13 on and the older getHeight before it; both give
                // the display height in pixels.
                height = size.y;
            } else {
                height = getWindowManager().getDefaultDisplay().getHeight();
            }
            View view = findViewById(R.id.video_player_container);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.height = height;
            layoutParams.weight = 0.0f;
            // A fixed height of the whole display with weight 0 makes the player container fill
            // the screen in landscape.
            view.setLayoutParams(layoutParams);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !DeviceInfo.getInstance().isTablet()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (DeviceInfo.hasApiLevel(Build.VERSION_CODES.ICE_CREAM_SANDWICH) && !DeviceInfo.getInstance().hasHardwareKeys()) {
                setSystemUiHidden(true);
            }

            View view = findViewById(R.id.video_player_container);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.height = 0;
            // Height 0 with weight 0.40 lets the LinearLayout size the container from its weight,
            // sharing space with its siblings in portrait.
            layoutParams.weight = 0.40f;
            view.setLayoutParams(layoutParams);
        }
    }

    protected void prepareAds() {
        Timber.d("prepareAds(), webView. isWebAdvertisePlayed:[%b]", isWebAdvertisePlayed);
        // With no web ad URL, content starts at once if there is a URL for it; with a web ad,
        // content starts only after the ad has played or been hidden.
        if (TextUtils.isEmpty(getWebAdUrl())) {
            if (!TextUtils.isEmpty(getPlaybackUrl())) {
                initMediaController();
            }
        } else {

            if (isWebAdvertisePlayed) {
                initMediaController();
            } else {
                // Hides the play button and shows the loading spinner until onAdLoaded fires.
                playImage.setVisibility(View.GONE);
                findViewById(R.id.progressVideoLoading).setVisibility(View.VISIBLE);
                shutterView.setVisibility(View.GONE);
                advertiseWebView.setDuration(getAdDuration());
                isWebAdvertisePlayed = false;
                advertiseWebView.setOnAdvertiseLoadListener(new AdvertiseWebView.OnAdvertiseLoadListener() {

                    @Override
                    public void onAdLoaded() {
                        findViewById(R.id.progressVideoLoading).setVisibility(View.GONE);

                    }

                    @Override
                    public void onAdHidden() {
                        // Marks the ad as done, so the next prepareAds call goes straight to the
                        // content.
                        isWebAdvertisePlayed = true;
                        initMediaController();
                    }
                });
                advertiseWebView.loadUrl(getWebAdUrl());


            }
        }

    }

    protected void initMediaController() {
        Timber.d("initMediaController(), videoPath:[%s]", getPlaybackUrl());
        playImage.setVisibility(View.GONE);
        findViewById(R.id.progressVideoLoading).setVisibility(View.VISIBLE);
        // Wires the controller callbacks before preparePlayerForVideoPlay, which passes the player
        // to the controller.
        mediaController = (MediaController1) findViewById(R.id.media_controller);
        mediaController.setPlayerStateListener(this);
        mediaController.setMediaPlayerControlChangedListener(this);
        preparePlayerForVideoPlay();
    }

    protected void showVideoLoading(Uri videoToPlay) {
        playImage.setVisibility(View.GONE);
        findViewById(R.id.progressVideoLoading).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Also called from onStateChanged with a null player whenever ExoPlayer is ready and set
        // to play, so the argument is never used.
        Timber.d("onPreparedmsssssp");
        advertiseWebView.setVisibility(View.GONE);
        shutterView.setVisibility(View.GONE);

        progressView.setVisibility(View.GONE);

        // Hides the web ad, shutter and spinner first, then tells the subclass that video is
        // showing.
        onVideoPrepared();

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
            // Buffering start and end toggle the spinner, and the first rendered frame fades it
            // out.
            showBufferingIndicator();
        }
        if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
            Animation anim = AnimationUtils.loadAnimation(BasePlayerActivity.this, android.R.anim.fade_out);
            progressView.setAnimation(anim);
            progressView.setVisibility(View.GONE);
        }
        if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
            hideBufferingIndicator();
        }

        // Returning false reports the info event as not handled.
        return false;
    }

    public void replayVideo() {
        if (player != null) {
            // Restarts from the beginning and plays at once, hiding the replay button.
            player.seekTo(0L);
            player.setPlayWhenReady(true);
            playImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The shutter covers the last frame, and the play button turns into a replay button that
        // restarts from 0.
        shutterView.setVisibility(View.VISIBLE);

        playImage.setVisibility(View.VISIBLE);
        playImage.setImageResource(R.drawable.ic_action_replay);


        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag lets a later STATE_ENDED run the completion handling again.
                playbackCompleted = false;
                replayVideo();
            }
        });

    }

    public void showPlaybackError() {
        shutterView.setVisibility(View.VISIBLE);

        playImage.setVisibility(View.VISIBLE);
        playImage.setImageResource(R.drawable.ic_action_error);


        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackCompleted = false;
                if (player != null) {
                    // Retries from the pending seek position when one is set (not -1), otherwise
                    // from the start.
                    player.seekTo(pendingSeekPosition != -1 ? pendingSeekPosition : 0L);
                    player.setPlayWhenReady(true);
                    playImage.setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    public void onControlsShown() {
    }

    @Override
    public void onControlsHidden() {
        // Only phones in landscape without hardware keys change the system UI and hide the small
        // ad when controls hide.
        if (DeviceInfo.getInstance().isLandscape(this) && DeviceInfo.hasApiLevel(Build.VERSION_CODES.ICE_CREAM_SANDWICH) && !DeviceInfo.getInstance().hasHardwareKeys()) {
            setSystemUiHidden(false);
            smallAdImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onKeepScreenOnChanged(boolean keepScreenOn) {
        // Mirrors the controller's request into the window flag, so the screen stays on only while
        // the controller asks.
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onVideoPlay() {
        Timber.d("onVideoPLay()");
        // Recorded so a later preparePlayerForVideoPlay keeps the user's choice to pause or play.
        playbackPaused = false;
    }

    @Override
    public void onVideoPause() {
        Timber.d("OnVideoPause");
        playbackPaused = true;
    }

    @Override
    public void onPlaybackRestarted() {
        playbackCompleted = false;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void setSystemUiHidden(boolean hidden) {
        // With false, the current flags keep their bits and gain SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // with true, every flag is cleared to 0.
        int newVisibility = getWindow().getDecorView().getSystemUiVisibility();
        if (!hidden) {
            newVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            newVisibility = 0;
        }
        getWindow().getDecorView().setSystemUiVisibility(newVisibility);
    }

    /**
     * On phones in landscape, pauses playback and switches to portrait,
     * then restores sensor based rotation after five seconds.
     */
    @Override
    public void onBackPressed() {
        // Set on every back press, including one that only rotates to portrait.
        isBackPressed = true;
        if (!DeviceInfo.getInstance().isTablet() && DeviceInfo.getInstance().isLandscape(this)) {
            pauseIfPlaying();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Returns rotation to the sensor, so the user can rotate the device again
                    // after the forced portrait.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 5000);
        } else {
            super.onBackPressed();
        }
    }

    private void loadSmallAd() {
        // The small ad view stays in its layout state when the subclass gives no image URL.
        if (!TextUtils.isEmpty(getSmallAdImageUrl())) {
            smallAdImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(getSmallAdImageUrl(), smallAdImage, true, false);
        }
    }

    protected final void pauseIfPlaying() {
        // Toggles through the controller rather than the player, so the controller's button and
        // callbacks see the pause.
        if (player != null && mediaController.getPlayerControl().isPlaying()) {
            mediaController.clickPlayPause();
        }
    }

    protected void toggleBufferingThreads(boolean isStart) {
        // A finished Thread cannot be started again, so a missing or TERMINATED thread is replaced
        // before use.
        if (bufferingThread == null || bufferingThread.getState() == Thread.State.TERMINATED) {
            bufferingThread = new BufferingThread(mediaController.getPlayerControl());
        }
        if (isStart) {
            if (!bufferingThread.isAlive()) {
                bufferingThread.start();
            }
        } else if (bufferingThread.isAlive()) {
            // Stopping interrupts the thread and drops the reference; the next start builds a new
            // one.
            bufferingThread.interrupt();
            bufferingThread = null;
        }
        // The watching thread follows the same start and stop rules as the buffering thread, so
        // both run together.
        if (watchingThread == null || watchingThread.getState() == Thread.State.TERMINATED) {
            watchingThread = new WatchingThread(mediaController.getPlayerControl());
        }
        if (isStart) {
            if (!watchingThread.isAlive()) {
                watchingThread.start();
            }
        } else if (watchingThread.isAlive()) {
            watchingThread.interrupt();
            watchingThread = null;
        }
    }

    private void showBufferingIndicator() {
        // isLoading follows the spinner state; the hide method below resets it.
        isLoading = true;
        Animation anim = AnimationUtils.loadAnimation(BasePlayerActivity.this, android.R.anim.fade_in);
        progressView.setAnimation(anim);
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideBufferingIndicator() {
        isLoading = false;
        Animation anim = AnimationUtils.loadAnimation(BasePlayerActivity.this, android.R.anim.fade_out);
        progressView.setAnimation(anim);
        progressView.setVisibility(View.GONE);
    }

    protected void reportPlayerStatus(String status) {
    }

    protected int getReportInterval() {
        // Counted in ticks of BufferingThread, which advances one tick per second.
        return 60; // one minute
    }

    protected void showShareMenu(BaseActionItem actionItem, final Sharable sharable) {
        // Without something to share, no menu is shown.
        if (sharable == null) return;

        SharedPreferences preferences = SabaApp.getInstance().getPreferences();
        PopupMenuCompat popupMenu = PopupMenuCompat.create(this, findViewById(actionItem.getActionId()));
        popupMenu.inflate(R.menu.activity_video_player_menu);
        try {
            // getPackageInfo throws when the package is not installed, so each catch hides the
            // share item for a missing app.
            getPackageManager().getPackageInfo("com.viber.voip", PackageManager.GET_META_DATA);
        } catch (Exception e) {
            popupMenu.getMenu().findItem(R.id.action_share_viber).setVisible(false);
        }
        try {
            getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
        } catch (Exception e) {
            popupMenu.getMenu().findItem(R.id.action_share_whats_app).setVisible(false);
        }
        try {
            getPackageManager().getPackageInfo("org.telegram.messenger", PackageManager.GET_META_DATA);
        } catch (Exception e) {
            popupMenu.getMenu().findItem(R.id.action_share_telegram).setVisible(false);
        }
        // This app's item shows only when it is installed and the "bse" preference is on; it
        // defaults to off.
        boolean bsePhoneEnable = preferences.getBoolean("bse", false);
        try {
            getPackageManager().getPackageInfo("com.bistalk.bisphone", PackageManager.GET_META_DATA);
            popupMenu.getMenu().findItem(R.id.action_share_bisphone).setVisible(bsePhoneEnable);
        } catch (Exception e) {
            popupMenu.getMenu().findItem(R.id.action_share_bisphone).setVisible(false);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                final int itemId = item.getItemId();
                if (itemId == R.id.action_share_viber) {
                    // Each app-specific item sends the share text as plain text to that one
                    // package through a chooser.
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setPackage("com.viber.voip");
                    intent.putExtra(Intent.EXTRA_TEXT, sharable.getShareDescription());
                    startActivity(Intent.createChooser(intent, "Viber"));
                    return true;
                } else if (itemId == R.id.action_share_whats_app) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setPackage("com.whatsapp");
                    intent.putExtra(Intent.EXTRA_TEXT, sharable.getShareDescription());
                    startActivity(Intent.createChooser(intent, "WhatsApp"));
                    return true;
                } else if (itemId == R.id.action_share_telegram) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setPackage("org.telegram.messenger");
                    intent.putExtra(Intent.EXTRA_TEXT, sharable.getShareDescription());
                    startActivity(Intent.createChooser(intent, "Telegram"));
                    return true;
                } else if (itemId == R.id.action_share_bisphone) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setPackage("com.bistalk.bisphone");
                    intent.putExtra(Intent.EXTRA_TEXT, sharable.getShareDescription());
                    startActivity(Intent.createChooser(intent, "BisPhone"));
                    return true;
                } else if (itemId == R.id.action_share_more) {
                    // The last item has no target package, so the chooser lists every app that
                    // takes plain text, and it also passes the share title as the subject.
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, sharable.getShareTitle());
                    intent.putExtra(Intent.EXTRA_TEXT, sharable.getShareDescription());
                    startActivity(Intent.createChooser(intent, getString(R.string.action_share)));
                    return true;
                } else {
                    // Returning false leaves unknown items unhandled.
                    return false;
                }
            }
        });
        popupMenu.show();
    }

    public int getCurrentPositionSeconds() {
        // Converts milliseconds to whole seconds by integer division, for example 61500 ms gives
        // 61; with no controller or player control it gives 0.
        return mediaController == null || mediaController.getPlayerControl() == null ? 0 : mediaController.getPlayerControl().getCurrentPosition() / 1000;
    }

    public void seekToSeconds(int seconds) {
        if (player == null) return;

        if (pendingSeekPosition != -1) {
            player.seekTo((long) (seconds * 1000));
            pendingSeekPosition = -1;
        }
    }

    @Override
    public void onStateChanged(final boolean playWhenReady, final int playbackState) {
        // Ad progress updates run only while the ad is ready and playing; every other state stops
        // them.
        if (playbackState == ExoPlayer.STATE_READY && playWhenReady) {
            if (mediaController != null) {
                if (isGoingToShowVideoAd) {
                    mediaController.startAdProgressUpdates();
                } else {
                    mediaController.stopAdProgressUpdates();
                }
            }
        } else {
            if (mediaController != null) {
                mediaController.stopAdProgressUpdates();
            }

        }

        Timber.d("onStateChanged(), mCompleted:[%b], mIsGoingToShowVideoAd:[%b]", playbackCompleted, isGoingToShowVideoAd);
        // The playbackCompleted guard makes the end handling run once per playback: the end of an
        // ad moves on to content, and the end of content shows the replay button.
        if (playbackState == ExoPlayer.STATE_ENDED && !playbackCompleted) {
            onPlaybackEnded();
            if (isGoingToShowVideoAd) {
                onVideoAdFinished();
            } else {
                playbackCompleted = true;
                onCompletion(null);
                progressView.setVisibility(View.GONE);
            }
        }
        if (playbackState == ExoPlayer.STATE_READY && playWhenReady) {
            // Ready and playing is treated as prepared, which hides the ad, shutter and spinner
            // views.
            onPrepared(null);
        }
        // Preparing, buffering and ready-to-play all count as playing for the controller button;
        // idle, ended and paused ready count as paused.
        if (playbackState == ExoPlayer.STATE_BUFFERING || playbackState == ExoPlayer.STATE_PREPARING || (playbackState == ExoPlayer.STATE_READY && playWhenReady)) {
            mediaController.show2();

            mediaController.setButtonAsPlaying();
        } else {
            mediaController.setButtonAsPaused();
        }
        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                text += "idle";
                break;
            case ExoPlayer.STATE_PREPARING:
                text += "preparing";
                // Preparing and buffering show the spinner, and ready hides it; idle and ended
                // leave it as it is.
                showBufferingIndicator();
                break;
            case ExoPlayer.STATE_BUFFERING:
                text += "buffering";
                showBufferingIndicator();
                break;
            case ExoPlayer.STATE_READY:
                text += "ready";
                hideBufferingIndicator();
                break;
            case ExoPlayer.STATE_ENDED:
                text += "ended";
                break;
            default:
                text += "unknown";
                break;
        }
        Timber.d("onStateChanged(), text:[%s]", text);
    }

    protected void onVideoAdFinished() {
        isGoingToShowVideoAd = false;
        Timber.d("videoAdVisited(), mIsGoingToShowVideoAd:[%b]", isGoingToShowVideoAd);
        // Content starts from 0 after the ad, not from the ad's position.
        playerPosition = 0;
        resetVideoAdState();
        if (mediaController != null) {
            // The controller switches from its ad view to its normal video view.
            mediaController.setViewAsVideoPlay();
        }
    }

    @Override
    public void onError(Exception e) {
        Timber.d(e, "on PLayerError!");
        // After an error, the next preparePlayerForVideoPlay call always prepares again.
        playerNeedsPrepare = true;
        // Shows the error icon with its retry click and hides the spinner; parser failures also
        // reach the subclass hook.
        showPlaybackError();
        hideBufferingIndicator();

        if (e != null && e instanceof ParserException) {
            onParserError();
        }
    }


    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Timber.d("onVideoSizeChanged(), pixelWidthHeightRatio:[%f]", pixelWidthHeightRatio);
        shutterView.setVisibility(View.GONE);
        // Sets width times pixel ratio over height, for example 1280 by 720 with ratio 1.0 gives
        // about 1.78; a height of 0 gives 1 so there is no division by zero.
        aspectRatioFrame.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);

    }

    @Override
    public void onCues(List<Cue> cues) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Timber.d("surfaceCreated(), holder:[%s]", holder);
        if (player != null) {
            // Reattaches a player that was built before the surface existed or after it was
            // recreated.
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Detaches the player before the surface is torn down, blocking until it lets go.
            player.blockingClearSurface();
        }
    }

    @Override
    public int setProgressView(long progress) {

        if (player != null && player.getPlayerControl() != null) {
            // Treats progress as thousandths of the duration, for example 250 of a 200000 ms video
            // seeks to 50000 ms; the return value is always 0.
            long duration = (long) player.getPlayerControl().getDuration();

            long px = duration * progress / 1000L;

            player.getPlayerControl().seekTo((int) px);
            Timber.d("setProgressView(), progress:[%d], newPos:[%d]", progress, px);
        }
        return 0;
    }

    @Override
    public long getCurrentPositionWhenPlaying() {
        long position = 0;
        if (player != null) {
            // Gives 0 while no player exists.
            position = player.getCurrentPosition();
        }
        Timber.d("getCurrentPositionWhenPlaying(),%d", position);

        return position;
    }

    @Override
    public long getDuration() {
        long duration = 0;
        if (player != null) {
            // Gives 0 while no player exists.
            duration = player.getDuration();
        }

        Timber.d("getDuration(), %d", duration);
        return duration;
    }

    @Override
    public int getBufferPercentage() {
        int bufferPercent = 0;


        if (mediaController != null && mediaController.getPlayerControl() != null && mediaController.getPlayerControl().isPlaying()) {
            bufferPercent = 2;
        }

        return bufferPercent;
    }

    @Override
    public void onPlayerControlChanged() {

    }

    @Override
    public void onAdSkipped() {
        // Skipping drops the ad player entirely, so the next preparePlayerForVideoPlay creates a
        // fresh player for the content.
        player.release();
        player = null;
        onVideoAdFinished();

    }

    protected boolean isRadioModeEnabled() {
        // Stored in the app's shared preferences and off by default.
        return SabaApp.getInstance().getPreferences().getBoolean("radio_mode_enabled", false);
    }

    protected void toggleRadioMode() {
        boolean isRadioModeEnabled = isRadioModeEnabled();
        // Flips the stored flag and passes the new value on to the subclass.
        SabaApp.getInstance().getPreferences().edit().putBoolean("radio_mode_enabled", !isRadioModeEnabled).apply();
        onRadioModeChanged(!isRadioModeEnabled);
    }

    /**
     * Runs once a second and treats the stream as buffering when playback is reported as playing
     * but the position has not moved.
     */
    class BufferingThread extends Thread {
        private final Object lock = new Object();
        long lastPosition, previousPosition;
        boolean isStalled, isBuffering;
        private Runnable showBufferingTask = new Runnable() {
            @Override
            public void run() {
                showBufferingIndicator();
            }
        };
        private Runnable hideBufferingTask = new Runnable() {
            @Override
            public void run() {
                hideBufferingIndicator();
            }
        };
        /**
         * The player control is held weakly, so this thread does not keep it alive.
         */
        WeakReference<PlayerControl> playerControlRef;

        public BufferingThread(PlayerControl playerControl) {
            playerControlRef = new WeakReference<PlayerControl>(playerControl);
        }

        @Override
        public void run() {
            // Calls the inherited Thread.run before the loop; the loop itself ends only on an
            // interrupt.
            super.run();
            while (true) {
                synchronized (lock) {

                    lastPosition = playerControlRef.get().getCurrentPosition();
                    // Stalled means a non-zero position that has not gone past the last sample;
                    // for example 5000 then 5000 is stalled, and 5000 then 6000 is not, and a
                    // position of 0 never counts.
                    isStalled = lastPosition == 0 || lastPosition > previousPosition ? false : true;
                    previousPosition = (int) lastPosition;
                    if (isBuffering) {
                        if (!isStalled && playerControlRef.get().isPlaying()) {
                            isBuffering = false;
                            // Buffering ends only once the position advances while playing; the
                            // view change is posted to the UI thread.
                            runOnUiThread(hideBufferingTask);
                        }
                    } else {
                        if (isStalled && playerControlRef.get().isPlaying()) {
                            isBuffering = isStalled;
                            runOnUiThread(showBufferingTask);
                        }
                    }
                    // The counters are shared with WatchingThread, so both threads update them
                    // under the activity lock.
                    synchronized (BasePlayerActivity.this) {
                    if (isBuffering) {
                        bufferingTime++;
                    }
                    // Every loop pass adds one tick, about one per second, whether or not the
                    // stream is buffering.
                    tickCount++;
                    }
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt, whether during the sleep or before it because the flag is
                        // already set, ends the thread.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Once a second, reads the playback position and sends a status report when enough ticks have
     * built up.
     */
    class WatchingThread extends Thread {
        WeakReference<PlayerControl> playerControlRef;
        private final Object lock = new Object();

        public WatchingThread(PlayerControl playerControl) {
            playerControlRef = new WeakReference<PlayerControl>(playerControl);
        }

        @Override
        public void run() {
            super.run();
            while (true) {
                synchronized (lock) {
                    // Position in whole seconds, read on every pass even when no report is due.
                    final int position = playerControlRef.get().getCurrentPosition() / 1000;
                    // A report is sent when the shared tick counter reaches or passes the interval.
                    // With the default of 60 and one tick per second, that is about once a minute.
                    synchronized (BasePlayerActivity.this) {
                    if (tickCount >= getReportInterval()) {
                        // The state is "playing" when the control says so and "buffering" in every
                        // other case, including pause.
                        String videoState = playerControlRef.get().isPlaying() ? "playing" : "buffering";
                        JSONObject deviceData = new JSONObject();
                        try {
                            deviceData.put("current_player_time", String.valueOf(position));
                            deviceData.put("player_type", "android");
                            deviceData.put("current_state", videoState);
                            // Sends the seconds spent buffering since the last report.
                            deviceData.put("playing_buffer_time", String.valueOf(bufferingTime));
                        } catch (Exception e) {
                        }
                        reportPlayerStatus(deviceData.toString());
                        bufferingTime = 0;
                        // Both counters restart from 0 after each report, so every report covers
                        // one interval.
                        tickCount = 0;
                    }
                    }
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        // Interrupting the thread from onStop or toggleBufferingThreads ends it
                        // here.
                        return;
                    }
                }
            }
        }
    }
}
