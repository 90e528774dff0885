/*
 * Hosts a video player activity that subclasses finish by supplying URLs, ads, end boosts and UI
 * hooks through abstract methods. Playback starts in prepareAds, which can show a web ad before
 * initMediaController calls initializePlayer, and the source can be a video ad before the main
 * URL. The ExoPlayer is created here, or, in radio mode, taken from the bound VideoService, and it
 * is released or kept across lifecycle callbacks. On release, the saved window, position and
 * track-selector parameters are kept so the next initializePlayer can resume. PlayerEventListener
 * turns playback states into view changes, ad completion, end boosts and play/pause messages to
 * the radio service.
 */
package com.norbevex.player;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.norbevex.R;
import com.norbevex.app.AparatApp;
import com.norbevex.core.utils.AdvertiseWebView;
import com.norbevex.features.player.Boost;
import com.norbevex.features.player.BoostHelper;
import com.norbevex.services.VideoService;
import com.norbevex.utils.AndroidUtilities;
import com.norbevex.widget.CustomPlayerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.garrinix.app.BaseActivity;
import com.garrinix.app.SabaApp;
import com.garrinix.model.Sharable;
import com.garrinix.util.DeviceInfo;
import com.garrinix.widget.popupmenu.PopupMenuCompat;
import com.garrinix.widget.toolbar.BaseActionItem;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

//Base Activity Class of Video Player Forms
public abstract class BasePlayerActivity extends BaseActivity {
	/**
	 * One static meter shared by every instance; it is passed to the media data source factory so
	 * adaptive track selection sees measured bandwidth.
	 */
	public static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
	/**
	 * Bundle keys for restoring track parameters, auto play, window and position; onCreate reads
	 * them back.
	 */
	public static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
	public static final String KEY_WINDOW = "window";
	public static final String KEY_POSITION = "position";
	public static final String KEY_AUTO_PLAY = "auto_play";

	/**
	 * -1 means no pending position; seekToPosition only acts when this holds another value and
	 * then resets it to -1.
	 */
	public long mLastPlayerPosition = -1;
	public View mShutterViewGroup;
	public View mVideoLoadingProgress;
	public View mEndBoostContainer;
	public CustomPlayerView mPlayerView;
	public SimpleExoPlayer mVideoPlayer;
	public ImageView mPlayIndicatorView;
	public boolean mSentVisitCount;
	public ImageView mVideoPoster;
	public long startPosition;
	/**
	 * While true, buildPlaybackSource picks the video ad URL, controller visibility and timeline
	 * callbacks skip showing media controls, and STATE_ENDED routes to videoAdVisited instead of
	 * the end screen.
	 */
	public boolean mIsGoingToShowVideoAd = false;
	/**
	 * Starts true so the first initializePlayer auto-plays; releasePlayer later sets it to whether
	 * the player was actually playing.
	 */
	public boolean mPlayerWasPlaying = true;
	/**
	 * Set by releasePlayer to whether the released player knew a positive duration.
	 */
	public boolean mIsExoLoadedWithMedia = false;
	public DefaultTrackSelector trackSelector;
	public DefaultTrackSelector.Parameters trackSelectorParameters;
	public MediaSource mediaSource;
	public int startWindow;
	public boolean startAutoPlay;
	public DataSource.Factory mediaDataSourceFactory;
	public ImageView mSmallAdView;
	/**
	 * Set once the player view has a player, interactor and visibility listener attached.
	 */
	public boolean mPlayerViewReady;
	/**
	 * When true, prepareAds skips the web ad and buildPlaybackSource ignores the video ad URL.
	 */
	public boolean isWebAdvertisePlayed = false;
	public AdvertiseWebView mAdvertiseWebView;
	public boolean mIsBackPressed = false;
	//Intent for radio mode
	public Intent mRadioServiceIntent;
	/**
	 * Created in onResume in radio mode and stopped together with mRadioServiceIntent in
	 * stopVideoService.
	 */
	public Intent mDismissNotificationIntent;


	/**
	 * Returns 60 by default; subclasses can override it.
	 */
	public int getStatsSentPeriod() {
		return 60;
	}

	public abstract boolean getIsHLS();

	public abstract String getVideoAdUrl();

	public abstract String getPlayerSmallAd();

	public abstract Boost getEndBoost();

	public abstract boolean hasEndBoost();

	public abstract String getRegularPlayUrl();

	public abstract String getHlsPlayUrl();

	public abstract String getAdvertiseUrl();

	public abstract int getAdvertiseDuration();

	public abstract void initVisitCountHandler();

	public abstract void showBoost();

	public abstract void sendPlayCompleted();

	public abstract void requestDownload();

	public abstract boolean isOfflineMode();

	public abstract void sendPlayStartedEvent();

	public abstract void loadVideoInfo();

	public abstract void onMediaControlShow();

	public abstract void onMediaControlHide();

	public abstract void setRadioViewStatus(boolean isEnabled);

	public abstract void startRadioMode(long startPositionMs, boolean autoplay);

	public abstract void stopRadioMode();

	public abstract void adFinishedPlayVideo();

	public abstract void fallbackDataSourceToRegular();

	/**
	 * Must run after the layout is inflated; later code such as prepareAds and the event listener
	 * dereferences these views without null checks.
	 */
	public void bindViews() {
		mShutterViewGroup = findViewById(R.id.shutter);
		mEndBoostContainer = findViewById(R.id.video_player_ended_boost_container);
		mVideoLoadingProgress = findViewById(R.id.progressVideoLoading);
		mVideoPoster = findViewById(R.id.video_poster);
		mSmallAdView = findViewById(R.id.video_player_small_ad);
		mAdvertiseWebView = findViewById(R.id.webView);
		// The advertise web view needs JavaScript to run the ad pages it loads.
		mAdvertiseWebView.getSettings().setJavaScriptEnabled(true);
		mPlayIndicatorView = findViewById(com.norbevex.R.id.play_image);
	}

	/**
	 * Falls back to 0 while no player exists, for example between releasePlayer and the next
	 * initializePlayer.
	 */
	public long getCurrentPlayerPosition() {
		return mVideoPlayer != null ? mVideoPlayer.getCurrentPosition() : 0;
	}

	/**
	 * Does nothing here; subclasses may override it.
	 */
	public void sendWatchStatus(String status) {

	}

	/**
	 * HLS is used only when the subclass asks for it and supplies a non-empty HLS URL; otherwise
	 * the regular URL is returned, even if that one is empty.
	 */
	public String getPlayUrl() {
		return (getIsHLS() && !TextUtils.isEmpty(getHlsPlayUrl())) ?
				getHlsPlayUrl() :
				getRegularPlayUrl();
	}

	/**
	 * Hides the play indicator and shows the spinner before the player is built, so the user sees
	 * loading while the source prepares.
	 */
	public void initMediaController() {
		Timber.d("initMediaController(), videoPath:[%s]", getPlayUrl());
		if (mPlayIndicatorView != null)
			mPlayIndicatorView.setVisibility(View.GONE);
		if (mVideoLoadingProgress != null)
			mVideoLoadingProgress.setVisibility(View.VISIBLE);
		initializePlayer();
	}

	/**
	 * Stops both service intents and drops the binding; used by releasePlayer when the player
	 * belongs to the service.
	 */
	public void stopVideoService() {
		stopService(mRadioServiceIntent);
		stopService(mDismissNotificationIntent);
		unbindService(mServiceConnection);
	}

	/**
	 * Only switches the play indicator off and the loading spinner on.
	 */
	public void initVideoViewFile(Uri path) {
		mPlayIndicatorView.setVisibility(View.GONE);
		findViewById(R.id.progressVideoLoading).setVisibility(View.VISIBLE);
	}

	/**
	 * Radio mode needs offline mode and the global preference, which counts as on when the
	 * preference has never been written.
	 */
	public boolean isRadioModeEnabled() {
		return isOfflineMode() &&
				SabaApp.getInstance().getGlobalSharedPref().getBoolean("radio_mode_enabled", true);
	}

	/**
	 * On a phone in landscape the first back press does not leave; it pauses and forces portrait,
	 * and after 5000 ms the orientation is handed back to the sensor so the user can rotate again.
	 */
	@Override
	public void onBackPressed() {
		mIsBackPressed = true;
		// Tablets and portrait phones take the normal back path.
		if (!DeviceInfo.getInstance().isTablet() && DeviceInfo.getInstance().isOrientationLand(this)) {
			pausePlayer();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			// The delay lets the portrait switch settle before sensor rotation is allowed again;
			// without it the device could rotate straight back to landscape.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					BasePlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}, 5000);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Also called by setContentView with the current configuration, so the layout is right from
	 * the start and not only after a rotation.
	 */
	@Override
	@TargetApi(14)
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mPlayerView != null) {
			mPlayerView.clearDialogs();
		}
		// Tablets keep their layout in both orientations; only phones switch between fullscreen
		// and windowed here.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE  &&
				!DeviceInfo.getInstance().isTablet()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			if (DeviceInfo.isAPILevelAndUp(14) && !DeviceInfo.getInstance().isLargeTablet()) {
				setNavbarVisibility(true);
			}
			Point size = new Point();
			WindowManager wm = getWindowManager();
			int height;
			// Display.getSize exists from API 13; older devices use the deprecated getHeight.
			if (Build.VERSION.SDK_INT >= 13) {
				wm.getDefaultDisplay().getSize(size);
				height = size.y;
			} else {
				height = wm.getDefaultDisplay().getHeight();
			}
			View videoPlayerContainer = findViewById(R.id.video_player_container);
			// In landscape the container takes the full display height with weight 0, so it fills
			// the screen instead of sharing the LinearLayout.
			LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) videoPlayerContainer.getLayoutParams();
			parms.height = height;
			parms.weight = 0;
			videoPlayerContainer.setLayoutParams(parms);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT &&
				!DeviceInfo.getInstance().isTablet()) {
			// Portrait reverses the fullscreen flags set by the landscape branch.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (DeviceInfo.isAPILevelAndUp(14) && !DeviceInfo.getInstance().isLargeTablet()) {
				setNavbarVisibility(true);
			}
			View videoPlayerContainer = findViewById(R.id.video_player_container);
			LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) videoPlayerContainer.getLayoutParams();
			// Height 0 with weight 0.4 gives the player 40 percent of the LinearLayout's free
			// space, e.g. 0.4 of the weight sum if siblings add to 1.
			parms.height = 0;
			parms.weight = 0.4f;
			videoPlayerContainer.setLayoutParams(parms);
		}
	}

	/**
	 * Saved state, when present, restores the track parameters and resume point so
	 * initializePlayer seeks back to where the previous instance stopped.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any source is built; buildMediaSource uses this metered factory for media
		// data.
		mediaDataSourceFactory = createDataSourceFactory(true);
		if (savedInstanceState != null) {
			trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
			startAutoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY);
			startWindow = savedInstanceState.getInt(KEY_WINDOW);
			startPosition = savedInstanceState.getLong(KEY_POSITION);
		} else {
			// A fresh start uses default track parameters and an unset start position, so the
			// first prepare begins at the default position.
			trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
			clearStartPosition();
		}
		// In radio mode the player lives in VideoService, so the activity binds to it here; the
		// player arrives later in onServiceConnected.
		if (isRadioModeEnabled()) {
			String name = getIntent().getStringExtra("name");
			String thumb = getIntent().getStringExtra("thumb");
			Timber.e("name = [%s] -- thumb = [%s]", name, thumb);
			bindVideoService(name, thumb);
		}
	}

	@Override
	public void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * In radio mode releasePlayer stops and unbinds the service; otherwise an intent still being
	 * set means a binding from onCreate that must be dropped before the activity dies.
	 */
	@Override
	public void onDestroy() {
		if (isRadioModeEnabled()) {
			releasePlayer();
		} else if (mRadioServiceIntent != null) {
			unbindService(mServiceConnection);
		}
		super.onDestroy();
	}

	/**
	 * Up to API 23 the player is freed in onPause; from API 24 onStop does it, since an activity
	 * in multi-window can stay visible while paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Timber.d("onPause()");
		if (Build.VERSION.SDK_INT <= 23 && !isRadioModeEnabled()) {
			releasePlayer();
		}
		// In radio mode playback continues in the service; the fire_notification extra set to true
		// is sent to it as the activity leaves the foreground.
		if (isRadioModeEnabled() && mRadioServiceIntent != null) {
			mRadioServiceIntent.putExtra("fire_notification", true);
			startService(mRadioServiceIntent);
		}
	}

	/**
	 * Mirrors onPause: up to API 23 the player is rebuilt here, and on later APIs only if onStart
	 * has not already built it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if ((Build.VERSION.SDK_INT <= 23 || mVideoPlayer == null) && !isRadioModeEnabled()) {
			initializePlayer();
		}
		// Returning to the foreground in radio mode sends the service the dismiss_notification
		// extra.
		if (isRadioModeEnabled()) {
			mDismissNotificationIntent = new Intent(this, VideoService.class);
			mDismissNotificationIntent.putExtra("dismiss_notification", true);
			startService(mDismissNotificationIntent);
		}
	}

	/**
	 * From API 24 the player is built in onStart and freed in onStop, pairing with the checks in
	 * onResume and onPause.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (Build.VERSION.SDK_INT > 23 && !isRadioModeEnabled()) {
			initializePlayer();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Timber.d("onStop()");
		if (Build.VERSION.SDK_INT > 23 && !isRadioModeEnabled()) {
			releasePlayer();
		}
	}


	/**
	 * Only clears playWhenReady; the player keeps its buffer and position.
	 */
	public final void pausePlayer() {
		if (mVideoPlayer != null) {
			mVideoPlayer.setPlayWhenReady(false);
		}
	}

	/**
	 * Builds the ad source because mIsGoingToShowVideoAd is set first; if no player exists yet the
	 * source is only stored for the next initializePlayer.
	 */
	public void playVideoAd() {
		Timber.d("playVideoAd(), adUrl:[%s]", getVideoAdUrl());
		mIsGoingToShowVideoAd = true;
		mediaSource = buildPlaybackSource(true);
		Timber.d("playVideoAd(%s)", mediaSource);
		if (mVideoPlayer != null) {
			// Resets position so the ad starts at 0 while keeping player state.
			mVideoPlayer.prepare(mediaSource, true, false);
			mVideoPlayer.setPlayWhenReady(true);
		}

	}

	/**
	 * Decides whether a web ad runs before the video: no ad URL goes straight to the player when a
	 * play URL exists, an ad already played goes straight to the player, and otherwise the web ad
	 * loads and its onHide callback starts the player.
	 */
	public void prepareAds() {
		Timber.d("prepareAds(), webView. isWebAdvertisePlayed:[%b]m getAdvertiseUrl():[%s], getPlayUrl():[%s]",
				isWebAdvertisePlayed, getAdvertiseUrl(), getPlayUrl());
		// With both URLs empty nothing is started at all.
		if (TextUtils.isEmpty(getAdvertiseUrl())) {
			if (!TextUtils.isEmpty(getPlayUrl())) {
				initMediaController();
			}
			return;
		}
		if (isWebAdvertisePlayed) {
			initMediaController();
			return;
		}
		mPlayIndicatorView.setVisibility(View.GONE);
		findViewById(R.id.progressVideoLoading).setVisibility(View.VISIBLE);
		mShutterViewGroup.setVisibility(View.GONE);
		mEndBoostContainer.setVisibility(View.GONE);
		mAdvertiseWebView.setAdDuration(getAdvertiseDuration());
		// Only reached when the flag is already false, since the true case returned above.
		isWebAdvertisePlayed = false;
		// onLoadFinished hides only the spinner; playback waits until onHide, when the ad is
		// dismissed.
		mAdvertiseWebView.setAdvertiseLoadListener(new AdvertiseWebView.OnAdvertiseLoadListener() {
			@Override
			public void onHide() {
				Timber.d("onHide()");
				initMediaController();
			}

			@Override
			public void onLoadFinished() {
				Timber.d("onLoadFinished()");
				findViewById(R.id.progressVideoLoading).setVisibility(View.GONE);
			}
		});
		mAdvertiseWebView.loadUrl(getAdvertiseUrl());
	}

	/**
	 * Creates a player only when none exists and radio mode is off, then prepares the current
	 * source unless the web ad still has time to show. In radio mode with no service player yet,
	 * neither branch runs and nothing happens.
	 */
	private void initializePlayer() {
		Timber.d("First_initPlayer(), videoPlayer:[%s], mIsExoLoadedWithMedia:[%b], mPlayerWasPlaying:[%b]," +
						"playerPosition:[%s:%s] , mIsGoingToShowVideoAd:[%b]", mVideoPlayer, mIsExoLoadedWithMedia, mPlayerWasPlaying, startWindow, startPosition,
				mIsGoingToShowVideoAd);
		// In radio mode the player comes from VideoService instead, so nothing is created here.
		if (mVideoPlayer == null && !isRadioModeEnabled()) {
			AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
			// Guards against parameters that were never restored, resetting the resume point as
			// well so the two stay consistent.
			if (trackSelectorParameters == null) {
				trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
				clearStartPosition();
			}
			trackSelector = new DefaultTrackSelector(trackSelectionFactory);
			trackSelector.setParameters(trackSelectorParameters);
			// Extension renderers are off, so only the platform's built-in decoders are used.
			mVideoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF), trackSelector);

			// Passing true lets the player manage audio focus for media playback.
			mVideoPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MOVIE).build(), true);

			mVideoPlayer.addListener(new PlayerEventListener());
			mPlayerView = findViewById(R.id.player_activity_playerview);

			// The custom view reads position, duration and state through this interactor; each
			// method checks for a null player because onAdSkipClicked can release it while the
			// view stays alive.
			mPlayerView.playerInteractor = new CustomPlayerView.PlayerInteractor() {
				@Override
				public long getCurrentPosition() {
					return BasePlayerActivity.this.mVideoPlayer != null ? BasePlayerActivity.this.mVideoPlayer.getCurrentPosition() : 0;
				}

				@Override
				public long getDuration() {
					return BasePlayerActivity.this.mVideoPlayer != null ? BasePlayerActivity.this.mVideoPlayer.getDuration() : 0;
				}

				@Override
				public void seekTo(long newPosistion_in_millis) {
					if (BasePlayerActivity.this.mVideoPlayer != null) {
						BasePlayerActivity.this.mVideoPlayer.seekTo(newPosistion_in_millis);
					}
				}

				@Override
				public void onSingleTap() {
				}

				@Override
				public int getState() {
					return BasePlayerActivity.this.mVideoPlayer != null ?
							BasePlayerActivity.this.mVideoPlayer.getPlaybackState() :
							Player.STATE_IDLE;
				}

				@Override
				public void onAdActionClicked(@NotNull String url) {
					AndroidUtilities.INSTANCE.startExternalWebviewWithFallback(BasePlayerActivity.this, url);
				}

				// Skipping an ad releases and drops the player, then videoAdVisited clears the ad
				// flag and the resume point, so a later initializePlayer creates a new player
				// aimed at the main video from its start.
				@Override
				public void onAdSkipClicked() {
					if (BasePlayerActivity.this.mVideoPlayer != null) {
						BasePlayerActivity.this.mVideoPlayer.release();
						BasePlayerActivity.this.mVideoPlayer = null;
						BasePlayerActivity.this.videoAdVisited();
					}
				}
			};
			// Controller visibility drives the subclass hooks and, in portrait, the status bar;
			// all of it is ignored while an ad plays so ad controls do not toggle the UI.
			mPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {

				@Override
				public void onVisibilityChange(int visibility) {
					if (mIsGoingToShowVideoAd) {
						// ignored while a video ad is playing
					} else {
						if (visibility == View.VISIBLE) {
							onMediaControlShow();
							if (!DeviceInfo.getInstance().isOrientationLand(BasePlayerActivity.this)) {
								setStatusBarVisibility(true);
							}
						} else {
							onMediaControlHide();
							if (!DeviceInfo.getInstance().isOrientationLand(BasePlayerActivity.this)) {
								setStatusBarVisibility(false);
							}
						}
					}
				}
			});

			// The view is wired before setPlayer so interactor calls made during attachment
			// already see a working player.
			mPlayerViewReady = true;
			mPlayerView.setPlayer(mVideoPlayer);
			// Lets the view's retry control call initializePlayer, which re-prepares the existing
			// player.
			mPlayerView.setPlaybackPreparer(this::initializePlayer);
		}
		// Prepares only when no web ad is pending; a pending ad instead gets its delayed runnable
		// reposted so it can finish and call onHide.
		if (mVideoPlayer != null && (mAdvertiseWebView == null || !mAdvertiseWebView.hasRemainingAdToShow())) {
			stopRadioMode();
			mediaSource = buildPlaybackSource(mIsGoingToShowVideoAd);
			mVideoPlayer.setPlayWhenReady(mPlayerWasPlaying);
			// clearStartPosition sets startWindow to INDEX_UNSET, so a fresh start skips the seek.
			boolean haveStartPosition = this.startWindow != C.INDEX_UNSET;
			if (haveStartPosition) {
				mVideoPlayer.seekTo(startWindow, startPosition);
			}
			Timber.d("mediaSource:[%s], haveStartPosition:[%s], playerPosition:[%s]", mediaSource, haveStartPosition, haveStartPosition);
			// resetPosition is the inverse of haveStartPosition: with a saved window 0 at 42000 ms
			// the seek stands and is kept, and with no saved window prepare starts from the
			// default position.
			mVideoPlayer.prepare(mediaSource, !haveStartPosition, false);
		} else if (mVideoPlayer != null && (mAdvertiseWebView != null &&
				mAdvertiseWebView.hasRemainingAdToShow())) {
			// The source is not rebuilt here; the advertise view keeps its pending action and
			// reposts it.
			mAdvertiseWebView.postPendingDelayedRunnable();
		}
	}

	// wires up a player handed over by the video service
	private void attachServicePlayer() {
		// Called from onServiceConnected after mVideoPlayer has been replaced by the service's
		// player; it relies on mPlayerView already being set by setContentView.
		this.mVideoPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MOVIE).build(), true);

		this.mVideoPlayer.addListener(new PlayerEventListener());
		this.mPlayerView.playerInteractor = new CustomPlayerView.PlayerInteractor() {
			@Override
			public long getCurrentPosition() {
				return BasePlayerActivity.this.mVideoPlayer != null ? BasePlayerActivity.this.mVideoPlayer.getCurrentPosition() : 0;
			}

			@Override
			public long getDuration() {
				return BasePlayerActivity.this.mVideoPlayer != null ? BasePlayerActivity.this.mVideoPlayer.getDuration() : 0;
			}

			@Override
			public void seekTo(long newPosistion_in_millis) {
				if (BasePlayerActivity.this.mVideoPlayer != null) {
					BasePlayerActivity.this.mVideoPlayer.seekTo(newPosistion_in_millis);
				}
			}

			@Override
			public void onSingleTap() {
			}

			@Override
			public int getState() {
				return BasePlayerActivity.this.mVideoPlayer != null ?
						BasePlayerActivity.this.mVideoPlayer.getPlaybackState() :
						Player.STATE_IDLE;
			}

			@Override
			public void onAdActionClicked(@NotNull String url) {
				AndroidUtilities.INSTANCE.startExternalWebviewWithFallback(BasePlayerActivity.this, url);
			}

			@Override
			public void onAdSkipClicked() {
				if (BasePlayerActivity.this.mVideoPlayer != null) {
					BasePlayerActivity.this.mVideoPlayer.release();
					BasePlayerActivity.this.mVideoPlayer = null;
					BasePlayerActivity.this.videoAdVisited();
				}
			}
		};
		this.mPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {

			@Override
			public void onVisibilityChange(int visibility) {
				if (mIsGoingToShowVideoAd) {
					// ignored while a video ad is playing
				} else {
					if (visibility == View.VISIBLE) {
						onMediaControlShow();
						if (!DeviceInfo.getInstance().isOrientationLand(BasePlayerActivity.this)) {
							setStatusBarVisibility(true);
						}
					} else {
						onMediaControlHide();
						if (!DeviceInfo.getInstance().isOrientationLand(BasePlayerActivity.this)) {
							setStatusBarVisibility(false);
						}
					}
				}
			}
		});

		// The rest repeats the prepare logic of initializePlayer for the service-owned player.
		mPlayerViewReady = true;
		if (this.mVideoPlayer != null) {
			mPlayerView.setPlayer(mVideoPlayer);
			mPlayerView.setPlaybackPreparer(this::initializePlayer);
			// A pending web ad delays preparing the source, just as in initializePlayer.
			if (mAdvertiseWebView == null || !mAdvertiseWebView.hasRemainingAdToShow()) {
				stopRadioMode();
				mediaSource = buildPlaybackSource(mIsGoingToShowVideoAd);
				mVideoPlayer.setPlayWhenReady(mPlayerWasPlaying);
				boolean haveStartPosition = this.startWindow != C.INDEX_UNSET;
				if (haveStartPosition) {
					mVideoPlayer.seekTo(startWindow, startPosition);
				}
				Timber.d("mediaSource:[%s], haveStartPosition:[%s], playerPosition:[%s]", mediaSource, haveStartPosition, haveStartPosition);
				mVideoPlayer.prepare(mediaSource, !haveStartPosition, false);
			} else if (mAdvertiseWebView != null && mAdvertiseWebView.hasRemainingAdToShow()) {
				mAdvertiseWebView.postPendingDelayedRunnable();

			}
		}
	}

	/**
	 * Records the resume point from a live player; with no player the previous values are kept.
	 */
	private void updateStartPosition() {
		if (this.mVideoPlayer != null) {
			startAutoPlay = mVideoPlayer.getPlayWhenReady();
			startWindow = mVideoPlayer.getCurrentWindowIndex();
			// Clamped to 0 because content position can be negative, e.g. -50 ms becomes 0.
			startPosition = Math.max(0, mVideoPlayer.getContentPosition());
		}
	}

	/**
	 * Public entry point for subclasses to build or re-prepare the player.
	 */
	public void preparePlayerForVideoPlay() {
		Timber.d("preparePlayerForVideoPlay");
		initializePlayer();
	}

	/**
	 * Saves the resume point and track parameters before letting go of the player, so the next
	 * initializePlayer can pick up from them.
	 */
	public void releasePlayer() {
		if (mAdvertiseWebView != null) {
			mAdvertiseWebView.cancel();
		}
		if (mVideoPlayer != null) {
			updateStartPosition();
			updateTrackSelectorParameters();
			mPlayerView.clear();
			// Counts as playing only if playWhenReady was set and the state was READY; releasing
			// while buffering gives false, so the next start waits paused.
			mPlayerWasPlaying = mVideoPlayer.getPlayWhenReady() && mVideoPlayer.getPlaybackState() == Player.STATE_READY;
			// Unknown duration is C.TIME_UNSET, a negative value, so it also gives false.
			mIsExoLoadedWithMedia = mVideoPlayer.getDuration() > 0;
			// In radio mode the player belongs to the service, so the service is stopped and
			// unbound instead of releasing the player here.
			if (isRadioModeEnabled()) {
				stopVideoService();
			} else {
				mVideoPlayer.release();
				mVideoPlayer = null;
				mediaSource = null;
				trackSelector = null;
			}
		} else {
			Timber.d("mExtendedVideoPlayer==null");
		}
		Timber.d("releasePlayer(), mPlayerWasPlaying:[%s], mIsExoLoadedWithMedia:[%s], startAutoPlay:[%s], position:[%s:%s]",
				mPlayerWasPlaying, mIsExoLoadedWithMedia, startAutoPlay, startWindow, startPosition);
	}

	/**
	 * Keeps the user's current track choices so a rebuilt selector in initializePlayer starts with
	 * them.
	 */
	private void updateTrackSelectorParameters() {
		if (trackSelector != null) {
			trackSelectorParameters = trackSelector.getParameters();
		}
	}

	/**
	 * Currently only loads the small ad image; subclasses may extend it.
	 */
	public void populateView() {
		loadSmallAd();
	}

	/**
	 * Has an effect only in offline mode; in other modes the window flags stay untouched.
	 */
	public void setStatusBarVisibility(boolean show) {
		if (isOfflineMode()) {
			if (show) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}

	}

	/**
	 * After inflating, the layout is fitted to the current orientation right away, and the player
	 * controller is shown whenever the navigation bar comes back.
	 */
	@Override
	@TargetApi(14)
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		mPlayerView = (CustomPlayerView) findViewById(R.id.player_activity_playerview);
		// Runs the orientation logic once so the initial layout matches the device orientation
		// without waiting for a real change.
		onConfigurationChanged(getResources().getConfiguration());
		if (DeviceInfo.isAPILevelAndUp(14)) {
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// A cleared HIDE_NAVIGATION bit means the navigation bar came back; showing
					// the controller then keeps controls in sync, and any exception from the view
					// is dropped.
					if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
						try {
							mPlayerView.showController();
						} catch (Exception e) {
						}
					}
				}
			});
		}
	}

	/**
	 * Hiding ORs in the hide-navigation bit while keeping other flags.
	 */
	@TargetApi(14)
	public void setNavbarVisibility(boolean show) {
		int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
		if (!show) {
			uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		} else {
			// Showing resets the visibility to 0, which clears every system UI flag, not only the
			// navigation one.
			uiOptions = 0; // clear all
		}
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

	//Sharing Function
	public void shareVideo(BaseActionItem item, final Sharable sharable) {
		// With no sharable content there is nothing to share and no menu is shown.
		if (sharable == null) return;

		final SharedPreferences sharedPreferences = SabaApp.getInstance().getGlobalSharedPref();
		PopupMenuCompat icons = PopupMenuCompat.newInstance(this, findViewById(item.getActionId()));
		icons.inflate(R.menu.activity_video_player_menu);

		// getPackageInfo throws when the package is not installed, so each catch hides the
		// matching menu item; each app present keeps its item.
		try {
			getPackageManager().getPackageInfo("com.viber.voip", PackageManager.GET_META_DATA);
		} catch (Exception e) {
			icons.getMenu().findItem(R.id.action_share_viber).setVisible(false);

		}

		try {
			getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
		} catch (Exception e) {
			icons.getMenu().findItem(R.id.action_share_whats_app).setVisible(false);
		}

		try {

			getPackageManager().getPackageInfo("org.telegram.messenger", PackageManager.GET_META_DATA);
		} catch (Exception e) {
			icons.getMenu().findItem(R.id.action_share_telegram).setVisible(false);
		}

		// The fourth target needs its app installed and the bse preference on; the preference
		// counts as off when unset, so it is hidden by default.
		final boolean bisphoneVisible = sharedPreferences.getBoolean("bse", false);
		try {
			getPackageManager().getPackageInfo("com.bistalk.bisphone", PackageManager.GET_META_DATA);
			icons.getMenu().findItem(R.id.action_share_bisphone).setVisible(bisphoneVisible);
		} catch (Exception e) {
			icons.getMenu().findItem(R.id.action_share_bisphone).setVisible(false);
		}

		// The first four items send the share description as plain text restricted to one package
		// through setPackage; the more item adds the title as subject and offers every app in the
		// chooser; other ids return false so the menu handles them.
		icons.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				int id = menuItem.getItemId();
				if (id == R.id.action_share_viber) {

					Intent viberIntent = new Intent(android.content.Intent.ACTION_SEND);
					viberIntent.setType("text/plain");
					viberIntent.setPackage("com.viber.voip");
					viberIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharable.getShareDescription());
					startActivity(Intent.createChooser(viberIntent, "Viber"));

					return true;
				} else if (id == R.id.action_share_whats_app) {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, sharable.getShareDescription());
					sendIntent.setType("text/plain");
					sendIntent.setPackage("com.whatsapp");
					startActivity(Intent.createChooser(sendIntent, "WhatsApp"));

					return true;
				} else if (id == R.id.action_share_telegram) {
					Intent telegramIntent = new Intent(android.content.Intent.ACTION_SEND);
					telegramIntent.setType("text/plain");
					telegramIntent.setPackage("org.telegram.messenger");
					telegramIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharable.getShareDescription());
					startActivity(Intent.createChooser(telegramIntent, "Telegram"));

					return true;
				} else if (id == R.id.action_share_bisphone) {
					Intent bisphoneIntent = new Intent(android.content.Intent.ACTION_SEND);
					bisphoneIntent.setType("text/plain");
					bisphoneIntent.setPackage("com.bistalk.bisphone");
					bisphoneIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharable.getShareDescription());
					startActivity(Intent.createChooser(bisphoneIntent, "BisPhone"));

					return true;
				} else if (id == R.id.action_share_more) {
					Intent videoActivityIntent = new Intent(Intent.ACTION_SEND);
					videoActivityIntent.setType("text/plain");
					videoActivityIntent.putExtra(Intent.EXTRA_SUBJECT, sharable.getShareTitle());
					videoActivityIntent.putExtra(Intent.EXTRA_TEXT, sharable.getShareDescription());
					startActivity(Intent.createChooser(videoActivityIntent, getString(R.string.action_share)));

					return true;
				}
				// Any other item is left unhandled.
				return false;
			}
		});

		icons.show();
	}

	/**
	 * Does nothing without a player; otherwise restarts from the start of the first window.
	 */
	public void replayVideo() {
		if (mVideoPlayer != null) {
			// Clearing the saved resume point keeps a later re-initialization from jumping back to
			// the old position.
			clearStartPosition();
			mVideoPlayer.seekTo(0, 0);
			mVideoPlayer.setPlayWhenReady(true);
			mPlayIndicatorView.setVisibility(View.GONE);
		}
	}

	/**
	 * Empty hook for subclasses.
	 */
	public void handleBufferingWorkaround(boolean isLoading) {
	}

	// marks the video ad as finished and lets the subclass continue with the main video
	public void videoAdVisited() {
		// The flag is cleared first so a rebuilt source picks the main play URL instead of the ad.
		mIsGoingToShowVideoAd = false;
		Timber.d("videoAdVisited(), mIsGoingToShowVideoAd:[%b]", mIsGoingToShowVideoAd);
		// Resets the resume point so the main video starts from its beginning, not at the ad's
		// last position.
		clearStartPosition();
		adFinishedPlayVideo();
	}

	/**
	 * Does nothing when there is no small ad URL, so the view keeps its layout visibility.
	 */
	private void loadSmallAd() {
		if (!TextUtils.isEmpty(getPlayerSmallAd())) {
			mSmallAdView.setVisibility(View.VISIBLE);
			Glide.with(this)
					.load(getPlayerSmallAd())
					.transition(DrawableTransitionOptions.withCrossFade())
					.into(mSmallAdView);
		}
	}

	/**
	 * The ad URL is used only when an ad is requested, no web ad has played, and the ad URL is
	 * non-empty; e.g. playAd true with isWebAdvertisePlayed true still gives getPlayUrl().
	 */
	private MediaSource buildPlaybackSource(boolean playAd) {
		Timber.d("getMediaSource: isAd:[%s], ad:[%s], play:[%s]", playAd, getAdvertiseUrl(), getPlayUrl());
		String playAdUrl = getVideoAdUrl();
		Uri uri = Uri.parse(!playAd || isWebAdvertisePlayed || TextUtils.isEmpty(playAdUrl) ? getPlayUrl() : playAdUrl);
		return createMediaSource(uri);
	}

	/**
	 * A true argument attaches the shared bandwidth meter; false builds a factory without one.
	 */
	private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
		return ((AparatApp) getApplication())
				.buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
	}

	private MediaSource createMediaSource(Uri uri) {
		return buildMediaSource(uri, null);
	}

	/**
	 * ExoPlayer picks a source type from the URI extension, or from overrideExtension when given;
	 * here it is always null.
	 */
	private MediaSource buildMediaSource(Uri uri, @Nullable String overrideExtension) {
		int type = Util.inferContentType(uri, overrideExtension);
		Timber.d("buildMediaSource(), uri:[%s], type:[%s]", uri, type);
		switch (type) {
			case C.TYPE_DASH:
				// The DASH manifest is fetched without the bandwidth meter, while chunks go
				// through the metered factory used for adaptive selection.
				return new DashMediaSource.Factory(
						new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
						createDataSourceFactory(false))
						.setManifestParser(
								new FilteringManifestParser<>(new DashManifestParser(), null))
						.createMediaSource(uri);
			case C.TYPE_OTHER:
				return new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
			case C.TYPE_HLS:
				return new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
			// Any type without a case, such as Smooth Streaming, throws instead of returning a
			// source.
			default:
				throw new IllegalStateException("Unsupported type: " + type);
		}
	}

	/**
	 * Attached to each player this activity creates or takes from the service; it reads and writes
	 * the enclosing activity's fields directly.
	 */
	public class PlayerEventListener implements Player.EventListener {

		/**
		 * Private so only the enclosing activity creates it.
		 */
		private PlayerEventListener() {
		}

		@Override
		public void onLoadingChanged(boolean isLoading) {
			Timber.d("onLoadingChanged(%s)", isLoading);
		}

		/**
		 * First handles actively playing versus not playing, then the end of media, then the
		 * spinner per state.
		 */
		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			// Actual playback hides every overlay and starts visit counting; ad progress is
			// tracked only while the ad flag is set.
			if (playbackState == Player.STATE_READY && playWhenReady) {
				mAdvertiseWebView.setVisibility(View.GONE);
				mShutterViewGroup.setVisibility(View.GONE);
				mEndBoostContainer.setVisibility(View.GONE);
				initVisitCountHandler();
				if (mPlayerView != null) {
					if (mIsGoingToShowVideoAd) {
						mPlayerView.trackAdProgress();
					} else {
						mPlayerView.untrackAdProgress();
					}
				}
				updateRadioPlayPause(true);
			} else {
				// Paused, idle or ended stops ad progress tracking; buffering alone does not
				// report a pause to the radio service, so brief stalls leave its play state as it
				// was.
				if (mPlayerView != null)
					mPlayerView.untrackAdProgress();
				if (playbackState != Player.STATE_BUFFERING) {
					updateRadioPlayPause(false);
				}
			}

			// At the end an ad hands over to the main video, while the main video shows either the
			// end boost or a replay button.
			if (playbackState == Player.STATE_ENDED) {
				mVideoLoadingProgress.setVisibility(View.GONE);
				// Called for both the ad and the main video ending.
				sendPlayCompleted();
				if (mIsGoingToShowVideoAd) {
					videoAdVisited();
				} else {
					// The end boost hides the shutter and wires its retry and exit buttons to
					// replayVideo and finish.
					if (BasePlayerActivity.this.hasEndBoost()) {
						mShutterViewGroup.setVisibility(View.GONE);
						BoostHelper.INSTANCE.showEndBoost(getEndBoost(), mEndBoostContainer);
						mEndBoostContainer.findViewById(R.id.video_player_ended_boost_retry_ib).setOnClickListener(view -> replayVideo());
						mEndBoostContainer.findViewById(R.id.video_player_ended_boost_exit_ib).setOnClickListener(view -> finish());
						onMediaControlHide();
					} else {
						// Without a boost, the shutter and play indicator turn into a replay
						// button.
						mShutterViewGroup.setVisibility(View.VISIBLE);
						mPlayIndicatorView.setVisibility(View.VISIBLE);
						mPlayIndicatorView.setImageResource(R.drawable.ic_action_replay);
						mPlayIndicatorView.setOnClickListener(view -> replayVideo());
					}

				}
			}
			String stateString;
			switch (playbackState) {
				case Player.STATE_IDLE:
					stateString = "STATE_IDLE";
					break;
				// The spinner shows while buffering only when playback is not requested; READY
				// hides it.
				case Player.STATE_BUFFERING:
					if (!playWhenReady) {
						mVideoLoadingProgress.setVisibility(View.VISIBLE);
					}
					stateString = "STATE_BUFFERING";
					break;
				case Player.STATE_READY:
					mVideoLoadingProgress.setVisibility(View.GONE);

					stateString = "STATE_READY";
					break;
				case Player.STATE_ENDED:

					stateString = "STATE_ENDED";
					break;
				default:
					stateString = "" + playbackState;
					break;
			}
			Timber.d("onPlayerStateChanged(), playWhenReady:[%s], playbackState:[%s], mIsGoingToShowVideoAd:[%s]", playWhenReady,
					stateString, mIsGoingToShowVideoAd);
		}

		/**
		 * A discontinuity caused by a playback error saves the current point so a retry resumes
		 * there.
		 */
		@Override
		public void onPositionDiscontinuity(int reason) {

			// Other discontinuities, such as normal seeks, are ignored.
			if (mVideoPlayer.getPlaybackError() != null) {

				updateStartPosition();
			}
		}

		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
		}

		/**
		 * Falling behind a live window resets the start point and re-prepares from the live edge;
		 * any other error only saves the position, leaving recovery to the retry control.
		 */
		@Override
		public void onPlayerError(ExoPlaybackException error) {

			// Since the player still exists, initializePlayer only rebuilds and re-prepares the
			// source, and the unset window makes prepare reset to the default position.
			if (isBehindLiveWindowError(error)) {
				clearStartPosition();
				initializePlayer();
			} else {
				updateStartPosition();
			}
		}

		/**
		 * Only source errors qualify; the cause chain is walked so a BehindLiveWindowException
		 * wrapped at any depth is found.
		 */
		private boolean isBehindLiveWindowError(@NotNull ExoPlaybackException e) {
			if (e.type != ExoPlaybackException.TYPE_SOURCE) {
				return false;
			}
			Throwable cause = e.getSourceException();
			while (cause != null) {
				if (cause instanceof BehindLiveWindowException) {
					return true;
				}
				cause = cause.getCause();
			}
			return false;
		}

		/**
		 * A new timeline, such as after prepare, brings up the media controller unless an ad is
		 * playing.
		 */
		@Override
		public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
			Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
			if (!mIsGoingToShowVideoAd) {
				mPlayerView.showMediaController();
			}
			Timber.d("onTimelineChanged(%s))", reason);
		}

	}

	/**
	 * Resets the saved start window and position and enables auto play.
	 */
	private void clearStartPosition() {
		// An unset window makes initializePlayer skip the seek and lets prepare reset to the
		// default position.
		startAutoPlay = true;
		startWindow = C.INDEX_UNSET;
		startPosition = C.TIME_UNSET;
	}

	/**
	 * Converts seconds to milliseconds, e.g. 90 becomes 90000, and seeks only while a pending
	 * position is recorded, clearing it afterwards.
	 */
	public void seekToPosition(long timeInSeconds) {

		if (mVideoPlayer != null && mLastPlayerPosition != -1) {
			mVideoPlayer.seekTo(timeInSeconds * 1000);
			mLastPlayerPosition = -1;

		}

	}
	//Radio Mode

	private void updateRadioPlayPause(boolean playPause) {
		// Requires radio mode, a player and a known positive duration; 1 reports playing and 0
		// paused, both without a notification.
		if (isRadioModeEnabled() && mVideoPlayer != null && mVideoPlayer.getDuration() > 0) {
			if (playPause) {
				mRadioServiceIntent.putExtra("playPauseControl", 1);
				mRadioServiceIntent.putExtra("fire_notification", false);
				startService(mRadioServiceIntent);
			} else {
				mRadioServiceIntent.putExtra("playPauseControl", 0);
				mRadioServiceIntent.putExtra("fire_notification", false);
				startService(mRadioServiceIntent);
			}
		}
	}

	/**
	 * Writes the opposite of the current radio state; outside offline mode isRadioModeEnabled is
	 * false, so this writes true.
	 */
	public void toggleBackgroundMode() {
		boolean isRadioModeEnabled = isRadioModeEnabled();
		SharedPreferences sharedPref = SabaApp.getInstance().getGlobalSharedPref();
		// apply writes asynchronously, while the subclass view update below runs right away.
		sharedPref.edit()
				.putBoolean("radio_mode_enabled", !isRadioModeEnabled)
				.apply();
		setRadioViewStatus(!isRadioModeEnabled);
	}

	/**
	 * Builds the service intent used for binding and later start/stop calls, carrying the title
	 * and thumbnail when they are non-empty.
	 */
	private void bindVideoService(String name, String thumb) {

		mRadioServiceIntent = new Intent(BasePlayerActivity.this, VideoService.class);
		// Square brackets are stripped, e.g. "[Intro]" becomes "Intro".
		if (!(name == null) && !name.isEmpty()) {
			name = name.replaceAll("[\\[\\]]", "");
			mRadioServiceIntent.putExtra("titleExtra", name);
		}
		if (!(thumb == null) && !thumb.isEmpty()) {
			thumb = thumb.replaceAll("[\\[\\]]", "");
			mRadioServiceIntent.putExtra("thumbExtra", thumb);
		}
		// BIND_AUTO_CREATE starts the service if needed; the player arrives asynchronously in
		// onServiceConnected.
		bindService(mRadioServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Receives the service's player when binding succeeds; disconnects are only logged.
	 */
	public ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			Timber.e("onServiceConnected");
			// Only this service's binder type carries a player; any other binder is ignored.
			if (iBinder instanceof VideoService.VideoServiceBinder) {
				mVideoPlayer = ((VideoService.VideoServiceBinder) iBinder).getPlayer();
				attachServicePlayer();
				// With mVideoPlayer now set, initializePlayer skips creating a player and goes
				// straight to preparing the source unless a web ad is pending.
				initializePlayer();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Timber.e("onServiceDisconnected");
		}
	};

}
