/*
 * Abstract base activity that plays video through an ExoPlayer-based DemoPlayer on a SurfaceView,
 * with subtitles, a loading indicator, a media controller and an optional web ad shown first. The
 * host of the intent's data URI picks the source: "modernPlay" plays a downloaded local file with
 * the extractor builder, and any other host reads stream settings from extras and stays in HLS
 * mode. onResume builds and prepares the player, and onPause and onDestroy release it, saving the
 * position of downloaded files. Player callbacks drive the spinner, the controls and the cues. A
 * WatchingThread counts seconds and every pingPeriod seconds passes a JSON status to the
 * subclass's reportPlaybackStatus.
 */
package com.garrinix.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norbevex.coreplayer.commons.Subtitle;
import com.norbevex.coreplayer.ijk.exo.EventLogger;
import com.norbevex.coreplayer.ijk.exo.player.DemoPlayer;
import com.norbevex.coreplayer.ijk.exo.player.ExtractorRendererBuilder;
import com.norbevex.coreplayer.ijk.exo.player.HlsRendererBuilder;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.text.CaptionStyleCompat;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.util.Util;
import com.garrinix.R;
import com.garrinix.downloadmanager.core.FileDownloader;
import com.garrinix.util.DeviceInfo;
import com.garrinix.util.TypeFaceUtils;
import com.garrinix.widget.modernplayer.MediaController;
import com.garrinix.widget.modernplayer.PlayerUtils;
import com.garrinix.widget.video.MediaPlayerControlChangedListener;
import com.norbevex.core.utils.AdvertiseWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public abstract class BaseModernPlayerActivity extends BaseActivity implements
        SurfaceHolder.Callback, View.OnClickListener, DemoPlayer.CaptionListener, DemoPlayer.Listener,
        MediaPlayerControlChangedListener {

    /**
     * Intent extra keys read in onCreate; onBackPressed also uses EXTRA_START_POSITION to return
     * the position to the caller.
     */
    public static final String EXTRA_START_POSITION = "lwps";
    public static final String EXTRA_FILE_ID = "vfi";
    public static final String EXTRA_AD_TAG = "vfa";
    public static final String EXTRA_PING_PERIOD = "vsp";
    public static final String EXTRA_NMFR = "nmfr";
    public static final String EXTRA_WIFI_URL = "wru";
    public static final String EXTRA_AD_URL = "au";
    public static final String EXTRA_AD_DURATION = "eadu";
    public static final String EXTRA_SUBTITLES = "estu";

    public static final String EXTRA_CONTENT_ID = "content_id";

    /**
     * Values for playerMode, which selects the renderer builder in buildRendererBuilder. The
     * field's default of 0 means HLS unless onCreate takes the downloaded-file branch.
     */
    private static final int MODE_HLS = 0;
    private static final int MODE_EXTRACTOR = 1;

    protected int pingPeriod;
    /**
     * When true, preparePlayer creates the player without a renderer builder and does not prepare
     * it; setPlayerSource supplies the builder later.
     */
    protected boolean shouldWaitForSourceLoad = false;
    protected String videoFileId;
    protected String videoAdTag;
    protected String adUrl;
    protected String wifiUrl;
    protected MediaController mediaController;
    protected Uri contentUri;
    protected int nmfr;
    private EventLogger eventLogger;
    private View shutterView;
    private AspectRatioFrameLayout videoFrame;
    private SurfaceView surfaceView;
    private TextView playerStateView;
    private SubtitleLayout subtitleLayout;
    private AudioCapabilities audioCapabilities;
    private DemoPlayer player;
    /**
     * Set for each new player and by onError, and cleared once prepare() has been called, so a
     * player is prepared once per creation or error.
     */
    private boolean playerNeedsPrepare;
    /**
     * Playback position in milliseconds. It holds the start position to seek to, is refreshed in
     * releasePlayer, and is sent back on back press.
     */
    private long lastWatchPosition;
    private View loadingView;
    private WatchingThread watchingThread;
    /**
     * Counters advanced by WatchingThread once per second and reset after each status report.
     * isBuffering is set on the UI thread by showLoading and hideLoading and read by that thread.
     */
    private int bufferingSeconds;
    private int elapsedSeconds;
    private boolean isBuffering;
    private String fileId;

    private int playerMode = 0;
    private boolean isDownloadedFile = false;
    /**
     * Makes the STATE_ENDED handling run once until onPlayerReset clears it.
     */
    private boolean endHandled = false;

    private ArrayList<Subtitle> subtitles;
    private AdvertiseWebView advertiseWebView;
    private int adDuration;
    /**
     * Set when the ad hides, so the preparePlayer call from onHide skips the ad and builds the
     * player.
     */
    private boolean adShown = false;
    public boolean isOfflinePlayback = false;

    protected int getLayoutId() {
        return R.layout.activity_modern_player;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Intent intent = getIntent();

        contentUri = intent.getData();
        String urlType = contentUri.getHost();

        Timber.d("contentUri:[%s], section:[%s]",
                contentUri, urlType);

        // Downloaded-file branch. onFileIdReady receives the id before contentUri is replaced by
        // the local file's URI, and the "is" query flag picks which downloaded file is used.
        // Hiding the quality label here makes initQualityButton skip its auto-click.
        if (urlType.equals("modernPlay")) {
            fileId = contentUri.getQueryParameter("file_id");
            isOfflinePlayback = true;
            onFileIdReady(fileId);
            playerMode = MODE_EXTRACTOR;
            contentUri = Uri.fromFile(FileDownloader.getDownloadFile(fileId, null,
                    Boolean.parseBoolean(contentUri.getQueryParameter("is"))));
            isDownloadedFile = true;
            findViewById(R.id.textQuality).setVisibility(View.GONE);
        } else {
            // Streaming branch. When extras are absent the defaults are: start at 0, ping every 60
            // seconds, nmfr -1 and a 5-second ad. playerMode stays MODE_HLS.
            isOfflinePlayback = false;
            lastWatchPosition = intent.getLongExtra(EXTRA_START_POSITION, 0);
            videoFileId = intent.getStringExtra(EXTRA_FILE_ID);
            videoAdTag = intent.getStringExtra(EXTRA_AD_TAG);
            pingPeriod = intent.getIntExtra(EXTRA_PING_PERIOD, 60);
            nmfr = intent.getIntExtra(EXTRA_NMFR, -1);
            wifiUrl = intent.getStringExtra(EXTRA_WIFI_URL);
            adUrl = intent.getStringExtra(EXTRA_AD_URL);
            adDuration = intent.getIntExtra(EXTRA_AD_DURATION, 5);
            // Null when the extra is absent; the value is passed on to the HLS builder and to the
            // controller.
            subtitles = (ArrayList<Subtitle>) intent.getSerializableExtra(EXTRA_SUBTITLES);
        }

        // Below API 17 only a non-cancelable error dialog is shown, and its button finishes the
        // activity. Views are never initialized on this path, so onResume, onPause and onDestroy
        // each check the same API level before touching them.
        if (!DeviceInfo.isAPILevelAndUp(17)) {
            new MaterialDialog.Builder(this)
                    .title(R.string.error)
                    .content(R.string.could_not_play_video_api_lower)
                    .positiveText(R.string.ok_informal)
                    .cancelable(false)
                    .buttonsGravity(GravityEnum.END)
                    .callback(new MaterialDialog.ButtonCallback() {

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            finish();
                        }
                    })
                    .show();
        } else {
            setupSystemUi();
            initViews();
            PlayerUtils.initialize();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupSystemUi() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Passing false adds SYSTEM_UI_FLAG_HIDE_NAVIGATION, so the navigation bar starts hidden.
        setSystemUiHidden(false);
        getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // When the navigation bar comes back, the controls are shown too.
                        // setupSystemUi runs before initViews assigns mediaController, and any
                        // exception from show() is ignored.
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            try {
                                mediaController.show();
                            } catch (Exception e) {

                            }
                        }
                    }
                });
    }

    protected void initViews() {
        // A touch-down toggles the controls, and touch-up forwards a click for accessibility.
        // Returning true consumes every event on the root view.
        findViewById(R.id.root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleControls();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;
            }
        });
        shutterView = findViewById(R.id.shutter);

        advertiseWebView = (AdvertiseWebView) findViewById(R.id.webView);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        surfaceView.getHolder().addCallback(this);
        playerStateView = (TextView) findViewById(R.id.player_state_view);
        subtitleLayout = (SubtitleLayout) findViewById(R.id.subtitles);
        mediaController = (MediaController) findViewById(R.id.media_controller);
        // Offline playback keeps controls on screen; streaming lets them hide when idle. onCreate
        // sets isOfflinePlayback before this runs.
        mediaController.hideWhenIdle = !isOfflinePlayback;

        loadingView = findViewById(R.id.progressVideoLoading);
        initQualityButton();
    }


    protected void initQualityButton() {
        // Only a visible quality label is wired up. After 8000 ms it is auto-clicked, which makes
        // onClick fade it out, and then the subclass is asked to show quality selection.
        if (findViewById(R.id.textQuality).getVisibility() == View.VISIBLE) {
            findViewById(R.id.textQuality).setOnClickListener(this);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseModernPlayerActivity.this.findViewById(R.id.textQuality).performClick();
                    onQualitySelectionRequested();
                }
            }, 8000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!DeviceInfo.isAPILevelAndUp(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            return;
        }

        // Runs on every resume, so a change to the system caption font scale takes effect.
        configureSubtitles();

        // releasePlayer in onPause nulls the player, so normally each resume builds a new one.
        if (player == null) {
            final SharedPreferences prefs = SabaApp.getInstance().getPreferences();
            // A downloaded file with a saved non-zero position asks whether to resume. Both
            // buttons set lastWatchPosition, for example the saved 90000 ms or 0, then notify the
            // subclass and prepare. Cancelling the dialog finishes the activity.
            if (isDownloadedFile && prefs.getLong(fileId + "_lp", 0) != 0) {
                new MaterialDialog.Builder(this)
                        .content(R.string.last_watch_position)
                        .positiveText(R.string.continiue_watch)
                        .negativeText(R.string.from_begining)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                lastWatchPosition = prefs.getLong(fileId + "_lp", 0);
                                onFileIdReady(fileId);
                                preparePlayer();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                lastWatchPosition = 0;
                                onFileIdReady(fileId);
                                preparePlayer();
                            }
                        })
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        })
                        .show();
            } else {
                preparePlayer();
            }
        } else {
            if (player != null) {
                player.setBackgrounded(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (DeviceInfo.isAPILevelAndUp(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            // The position is saved before release. The shutter then covers the surface until
            // onVideoSizeChanged hides it again.
            releasePlayer();
            shutterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The caller receives RESULT_OK with lastWatchPosition under EXTRA_START_POSITION.
        intent.putExtra(EXTRA_START_POSITION, lastWatchPosition);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DeviceInfo.isAPILevelAndUp(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            // Does nothing if onPause already released the player.
            releasePlayer();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textQuality) {
            v.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fast_fade_out));
            v.setVisibility(View.GONE);
        }
    }


    /**
     * Returns HlsRendererBuilder for MODE_HLS, with the URI string and subtitles, and
     * ExtractorRendererBuilder for MODE_EXTRACTOR, with the file URI. Any other mode returns null,
     * though only these two values are ever assigned.
     */
    private DemoPlayer.RendererBuilder buildRendererBuilder() {
        Timber.d("shouldWaitForSourceLoad(), mPlayerMode:[%d], contentUri:[%s]",
                playerMode, contentUri);

        String userAgent = DeviceInfo.getInstance().getUserAgent();

        if (playerMode == MODE_HLS) {
            return new HlsRendererBuilder(this, userAgent, contentUri.toString(), subtitles);
        } else if (playerMode == MODE_EXTRACTOR) {
            return new ExtractorRendererBuilder(this, userAgent, contentUri);
        }
        return null;
    }

    /**
     * Supplies the deferred source. It acts only while shouldWaitForSourceLoad is true: it
     * installs the builder and runs any pending prepare. It then clears the flag even when no
     * player exists, so the next preparePlayer builds and prepares normally.
     */
    protected void setPlayerSource() {
        Timber.d("setPlayerSource(), mExtendedVideoPlayer:[%s], playerNeedsPrepare:[%b], shouldWaitForSourceLoad:[%b]",
                player, playerNeedsPrepare, shouldWaitForSourceLoad);

        if (shouldWaitForSourceLoad) {
            // Changing only source file
            if (player != null) {
                player.setRendererBuilder(buildRendererBuilder());
                if (playerNeedsPrepare) {
                    player.prepare();
                    playerNeedsPrepare = false;
                }

            }

            shouldWaitForSourceLoad = false;


        }
    }

    private void preparePlayer() {

        // While an ad is shown, building the player waits; the ad's onHide callback calls back
        // here with adShown set.
        if (maybeShowAd()) {
            // cannot prepare while ad is playing
            return;
        } else {
            advertiseWebView.setVisibility(View.GONE);
        }

        // The seek to lastWatchPosition happens before prepare, so playback starts at the resumed
        // position.
        if (player == null) {
            player = new DemoPlayer();

            // With a deferred source, the renderer builder is supplied later by setPlayerSource.
            if (!shouldWaitForSourceLoad) {
                player.setRendererBuilder(buildRendererBuilder());
            }

            player.addListener((DemoPlayer.Listener) this);
            player.setCaptionListener((DemoPlayer.CaptionListener) this);
            player.seekTo(lastWatchPosition);
            playerNeedsPrepare = true;
            mediaController.setMediaPlayer(player);
            mediaController.setMediaPlayerControlChangedListener(this);
            mediaController.setSubtitles(subtitles);
        }
        // Skipped for a deferred source, whose prepare happens in setPlayerSource instead.
        if (playerNeedsPrepare && !shouldWaitForSourceLoad) {
            player.prepare();
            playerNeedsPrepare = false;
        }

        // If the holder's surface is not ready yet, surfaceCreated attaches it later.
        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(true);
        player.setSelectedTrack(2, 0);
        // Starts status reporting; the thread is bound to the player assigned above.
        setWatchingThreadRunning(true);

        // Only downloaded-file playback notifies onFileLoaded here, each time this method reaches
        // this point.
        if (playerMode == MODE_EXTRACTOR) {
            onFileLoaded(fileId);
        }
    }

    private boolean maybeShowAd() {

        // The ad plays only if an ad URL was given, it has not been shown yet, and playback starts
        // from 0. A resume at 30000 ms skips it, and downloaded files never set adUrl.
        boolean showedAd = !TextUtils.isEmpty(adUrl) && !adShown && lastWatchPosition == 0;

        if (showedAd) {
            advertiseWebView.setAdDuration(adDuration);

            advertiseWebView.setAdvertiseLoadListener(new AdvertiseWebView.OnAdvertiseLoadListener() {
                @Override
                public void onLoadFinished() {
                    // The ad page has loaded, so the video loading spinner is hidden.
                    findViewById(R.id.progressVideoLoading).setVisibility(View.GONE);
                }

                @Override
                public void onHide() {
                    adShown = true;
                    preparePlayer();
                }
            });

            advertiseWebView.loadUrl(adUrl);
        }

        return showedAd;
    }

    protected void releasePlayer() {
        if (player != null) {
            // Captured before release(), while the player can still report its position.
            lastWatchPosition = player.getCurrentPosition();

            // Remember the position of a downloaded file unless it was watched to the end
            if (isDownloadedFile && lastWatchPosition != player.getDuration()) {
                SabaApp.getInstance().getPreferences().edit().putLong(fileId + "_lp", lastWatchPosition).commit();
            } else if (isDownloadedFile) {
                SabaApp.getInstance().getPreferences().edit().remove(fileId + "_lp").commit();
            }

            player.release();
            // A null player makes the next onResume or preparePlayer build a new one.
            player = null;
        }
    }


    @Override
    public void onPlayerReset() {
        // Allows the end-of-playback handling to run again for new playback.
        endHandled = false;

    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // On the first ENDED state: hide the spinner, show the controls and close the quality
        // menu.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            if (!endHandled) {
                endHandled = true;
                loadingView.setVisibility(View.GONE);
                showControls();

                hideQualityMenu();
            }
        }

        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                text += "buffering";
                showLoading();
                break;
            case ExoPlayer.STATE_ENDED:
                text += "ended";
                break;
            case ExoPlayer.STATE_IDLE:
                text += "idle";
                // With the player present, this re-prepares only when playerNeedsPrepare is set,
                // as it is after onError.
                preparePlayer();
                break;
            case ExoPlayer.STATE_PREPARING:
                text += "preparing";
                showLoading();
                break;
            case ExoPlayer.STATE_READY:
                text += "ready";
                hideLoading();


                break;
            default:
                text += "unknown";
                break;
        }
        Timber.d("onStateChanged:[%s]", text);
    }

    @Override
    public void onError(Exception e) {
        Timber.e(e, "onError()");
        // Flags a re-prepare, which the following IDLE state or preparePlayer call carries out,
        // and shows the controls so the user can act.
        playerNeedsPrepare = true;
        showControls();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        shutterView.setVisibility(View.GONE);
        // Display aspect is width × pixel ratio / height, with 1 when the height is 0. For
        // example, 1920×1080 at ratio 1.0 gives about 1.78.
        videoFrame.setAspectRatio(
                height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }

    private void toggleControls() {
        if (mediaController.isShowing()) {
            mediaController.hide();

        } else {
            showControls();
        }
    }

    private void showControls() {
        mediaController.show();
    }

    @Override
    public void onCues(List<Cue> cues) {
        subtitleLayout.setCues(cues);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.clearSurface();
        }
    }


    private void configureSubtitles() {
        Typeface typeface = TypeFaceUtils.getLightFont();
        // Fixed white text in the app's light font. The size is 0.0533 of the layout height times
        // the system caption scale on API 19+, otherwise times 1.0; a scale of 1.5 gives about
        // 0.08.
        CaptionStyleCompat captionStyle = new CaptionStyleCompat(Color.WHITE, 0, 0, 0, Color.WHITE, typeface);
        float fontScale = Util.SDK_INT >= 19 ? getSubtitleFontScale() : 1.0f;
        subtitleLayout.setStyle(captionStyle);
        subtitleLayout.setFractionalTextSize(fontScale * 0.0533f);
    }

    @TargetApi(19)
    private float getSubtitleFontScale() {
        CaptioningManager captioningManager =
                (CaptioningManager) getSystemService(Context.CAPTIONING_SERVICE);
        return captioningManager.getFontScale();
    }

    /**
     * Converts the user's system caption style into CaptionStyleCompat; it needs the API 19
     * CaptioningManager.
     */
    @TargetApi(19)
    private CaptionStyleCompat getCaptionStyle() {
        CaptioningManager captioningManager =
                (CaptioningManager) getSystemService(Context.CAPTIONING_SERVICE);
        return CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());
    }

    @Override
    public void onMediaControlShow() {
        // Controls and navigation bar appear together, and hide together in onMediaControlHide.
        setSystemUiHidden(true);
    }

    @Override
    public void onMediaControlHide() {
        setSystemUiHidden(false);
    }

    @Override
    public void onVideoPlay() {
        // Play and pause start and stop the status-reporting thread.
        setWatchingThreadRunning(true);
    }

    @Override
    public void onVideoPause() {
        setWatchingThreadRunning(false);
    }

    // The controller's other events change nothing here: this player has no skippable ad and keeps
    // the screen on while playing through onActiveStateChanged.
    @Override
    public void onVideoSeek() {
    }

    @Override
    public void onAdSkipPressed() {
    }

    @Override
    public void onAdActionPressed(String url) {
    }

    @Override
    public void keepScreenAwake(boolean keepScreenOn) {
    }

    private void showLoading() {
        // WatchingThread reads this flag to count buffering seconds.
        isBuffering = true;
        Animation ani = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        loadingView.setAnimation(ani);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        isBuffering = false;
        Animation ani = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        loadingView.setAnimation(ani);
        loadingView.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setSystemUiHidden(boolean shouldHide) {
        // True clears every system UI flag, which shows the navigation bar. False keeps the
        // current flags and adds HIDE_NAVIGATION.
        int currentVis = getWindow().getDecorView().getSystemUiVisibility();
        int newVis = 0;
        if (!shouldHide) {
            newVis = currentVis | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        getWindow().getDecorView().setSystemUiVisibility(newVis);
    }

    protected abstract void onQualitySelectionRequested();


    @Override
    protected void onStop() {
        super.onStop();
        // Interrupting ends the thread's sleep, and its loop exits. Nulling the field makes the
        // next setWatchingThreadRunning create a fresh thread.
        if (watchingThread != null && watchingThread.isAlive()) {
            watchingThread.interrupt();
        }
        watchingThread = null;
    }

    protected void setWatchingThreadRunning(boolean running) {
        // A Thread cannot be restarted, so a missing or terminated thread is replaced by one bound
        // to the current player. Stopping interrupts the thread and drops it; the counters are
        // activity fields and are not reset.
        if (watchingThread == null || watchingThread.getState() == Thread.State.TERMINATED) {
            watchingThread = new WatchingThread(player);
        }

        if (running) {
            if (!watchingThread.isAlive()) {
                watchingThread.start();
            }
        } else if (watchingThread.isAlive()) {
            watchingThread.interrupt();
            watchingThread = null;
        }
    }


    class WatchingThread extends Thread {
        private final Object lock = new Object();
        /**
         * Held weakly, so the thread ends its loop once the player object is no longer reachable.
         */
        WeakReference<DemoPlayer> playerRef;

        public WatchingThread(DemoPlayer player) {
            super();
            playerRef = new WeakReference<DemoPlayer>(player);
        }

        @Override
        public void run() {
            super.run();
            // Each pass is one tick of about one second. When elapsedSeconds reaches pingPeriod,
            // for example 60, a report with the buffered-second count is built and both counters
            // restart at 0.
            while (true) {
                synchronized (lock) {
                    elapsedSeconds++;
                    if (isBuffering)
                        bufferingSeconds++;
                    if (playerRef != null && playerRef.get() != null) {
                        if (elapsedSeconds == pingPeriod) {
                            // Milliseconds are converted to whole seconds for the report.
                            int currentPlayerTime = (int) (playerRef.get().getCurrentPosition() / 1000);

                            String currentState;
                            if (playerRef.get().getPlaybackState() == ExoPlayer.STATE_READY) {
                                currentState = "playing";
                            } else if (playerRef.get().getPlaybackState() == ExoPlayer.STATE_BUFFERING) {
                                currentState = "buffering";
                            } else if (playerRef.get().getPlaybackState() == ExoPlayer.STATE_ENDED) {
                                currentState = "ended";
                            } else if (playerRef.get().getPlaybackState() == ExoPlayer.STATE_IDLE) {
                                // The IDLE state is reported as "error"; any other state sends an
                                // empty string.
                                currentState = "error";
                            } else {
                                currentState = "";
                            }

                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("current_player_time", String.valueOf(currentPlayerTime));
                                jo.put("player_type", "android");
                                jo.put("current_state", currentState);
                                jo.put("playing_buffer_time", String.valueOf(bufferingSeconds));
                                // reportPlaybackStatus runs on this background thread. JSON or
                                // report exceptions are ignored, and the counters are still reset
                                // below.
                                reportPlaybackStatus(jo);
                            } catch (Exception e) {
                            }

                            bufferingSeconds = 0;
                            elapsedSeconds = 0;
                        }
                    } else {
                        // The player is gone, so reporting stops.
                        break;
                    }
                }

                try {
                    // An interrupt during sleep ends the thread.
                    sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    // abstract methods


    protected abstract void hideQualityMenu();


    /**
     * Called from onCreate for downloaded files, and again from either button of the resume
     * dialog.
     */
    protected abstract void onFileIdReady(String fileId);

    protected boolean canQuickPlay() {
        // True only for an HLS stream with nmfr set (not -1), no file id and no ad tag.
        return playerMode == MODE_HLS && nmfr != -1 && TextUtils.isEmpty(videoFileId) && TextUtils.isEmpty(videoAdTag);

    }


    /**
     * Invoked on WatchingThread, not the UI thread.
     */
    protected abstract void reportPlaybackStatus(JSONObject statusJson);

    protected abstract void onPlayerReady();

    /**
     * Called from preparePlayer only in extractor (downloaded-file) mode.
     */
    protected abstract void onFileLoaded(String fileId);

}
