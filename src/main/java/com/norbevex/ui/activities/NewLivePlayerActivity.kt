/*
 * Plays a presenter-driven live stream in ExoPlayer and renders every state of the live show: the
 * countdown, the no-live, disconnected and ended screens, the comment list and the like button.
 * LivePlayerPresenter drives the screen through the LivePlayerView methods, and many of them wrap
 * their view work in runOnUiThread. User input goes back to the presenter: a tap on the root view,
 * a like or long like, and a sent comment. The player is built in preparePlayer only when the
 * presenter allows playback and has loaded sources. It is released in onPause or onStop, depending
 * on the API level. The resume window, the resume position and playWhenReady are kept in fields
 * between release and re-preparation. Player errors set inErrorState, and a retry then runs
 * through preparePlayer, either directly or on the next player state change.
 */
package com.norbevex.ui.activities

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.norbevex.R
import com.norbevex.app.AparatApp
import com.norbevex.app.content.AparatIntent
import com.norbevex.commons.LiveStatus
import com.norbevex.commons.isPlaying
import com.norbevex.models.entities.LiveComment
import com.norbevex.mvp.presenters.LivePlayerPresenter
import com.norbevex.mvp.views.LivePlayerView
import com.norbevex.ui.adapters.LiveCommentAdapter
import com.norbevex.utils.EventLogger
import com.norbevex.widget.LiveSocialView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.crashlytics.android.Crashlytics
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlaybackControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util
import com.plattysoft.leonids.ParticleSystem
import com.garrinix.androidcore.commons.hideSoftKeyboard
import com.garrinix.androidcore.commons.toPx
import com.garrinix.util.DeviceInfo

import de.hdodenhof.circleimageview.CircleImageView

import javax.inject.Inject

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import okhttp3.OkHttpClient

import timber.log.Timber

/**
 * Acts as the presenter's view, as the player's event listener and as the controller visibility
 * listener. Most view lookups use findViewById on each call instead of cached references.
 */
class NewLivePlayerActivity : BaseActivity(), LivePlayerView, Player.EventListener,
        PlaybackControlView.VisibilityListener {


    /**
     * Like the next three callbacks, this only logs the event and changes no state.
     */
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        Timber.d("onTracksChanged(), trackGroups:[%s], trackSelections:[%s]",
                trackGroups, trackSelections)
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        Timber.d("onLoadingChanged:[%b]", isLoading)
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        Timber.d("onRepeatModeChanged:[%d]", repeatMode)
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        Timber.d("onPlaybackParametersChanged, playbackParameters:[%s]", playbackParameters)
    }


    /**
     * Lets the user rotate freely. It switches the player from the ZOOM resize mode set in
     * onCreate to FIT, so the whole frame shows without cropping.
     */
    override fun unlockScreenOrientation() {
        runOnUiThread {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            findViewById<PlayerView>(R.id.video_play_activity_player_view).resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        }
    }


    /**
     * Assigning the array replaces every existing filter on the comment field, so the length limit
     * becomes the only filter left.
     */
    override fun setMaxCommentLength(maxLength: Int) {
        runOnUiThread {
            val maxCommentLengthFilter = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            findViewById<EditText>(R.id.live_player_comment_et)?.filters = maxCommentLengthFilter
        }
    }

    /**
     * Ignores an empty field, but text made only of spaces is not empty and is still sent. The
     * field is cleared first, then the text goes to the presenter, which does the actual sending.
     */
    private fun sendComment() {
        val assignedEditText = findViewById<EditText>(R.id.live_player_comment_et)
        val comment = assignedEditText.text
        if (comment.isNotEmpty()) {
            findViewById<EditText>(R.id.live_player_comment_et).setText("")
            mPresenter.sendLiveComment(comment)
        }
    }

    /**
     * Called from every view method that hides the comment area, so the keyboard does not stay
     * open over hidden views.
     */
    private fun hideCommentKeyboard() {
        val commentEditText = findViewById<EditText>(R.id.live_player_comment_et)
        commentEditText.hideSoftKeyboard()
    }

    /**
     * Appends one comment and keeps the list at no more than maxLiveComments entries. It follows
     * the new comment only when the list was already at its end or the comment is the user's own.
     * Example with 50 items where the last visible position is 49: the first item is removed,
     * leaving 49 items, and the position becomes 48, which equals itemCount - 1, so the comment is
     * added and the list scrolls to position 49. If the last visible position had been 30, it
     * would become 29 and the comment would be added without scrolling.
     */
    override fun addNewLiveComment(comment: LiveComment, isMine: Boolean) {
        runOnUiThread {
            findViewById<RecyclerView>(R.id.live_player_comments_rv)?.let { rv ->
                val adapter = rv.adapter as LiveCommentAdapter
                // Falls back to -1 when there is no LinearLayoutManager or nothing is visible. On
                // an empty list, -1 equals itemCount - 1, so the first comment still scrolls into
                // view.
                var lastVisibleItemPosition = (findViewById<RecyclerView>(R.id.live_player_comments_rv)?.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: -1
                Timber.tag("addNewLiveComment").d("lastVisibleItemPosition[%s]:[%s], itemCount:[%s], isMine:[%s]", lastVisibleItemPosition, adapter.mItems.getOrNull(lastVisibleItemPosition), adapter.itemCount, isMine)
                // The check is for equality, so exactly one item is removed for each comment added
                // once the list is full.
                if (adapter.itemCount == maxLiveComments) {
                    Timber.tag("addNewLiveComment").d("gonna remove first item, oldItemCount:[%s]", adapter.itemCount)
                    adapter.removePosition(0)
                    Timber.tag("addNewLiveComment").d("removed first item, newItemCount:[%s]", adapter.itemCount)
                    // Removing position 0 moves every remaining item up by one. The remembered
                    // position has to shift the same way, or the end-of-list test below would
                    // miss.
                    lastVisibleItemPosition -= 1
                }
                if (lastVisibleItemPosition == adapter.itemCount - 1 || isMine) {
                    // follow the newest comment only when the list was already at its end or the comment is ours
                    adapter.add(comment)
                    (findViewById<RecyclerView>(R.id.live_player_comments_rv)?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(adapter.itemCount - 1, 0)
                } else {
                    adapter.add(comment)
                }
            }
        }
    }

    /**
     * Removes the like listeners as well as hiding the button, so the hidden button cannot send
     * likes. setLikeClickAction attaches them again.
     */
    override fun hideLikeAndCommentUI() {
        runOnUiThread {
            findViewById<LiveSocialView>(R.id.live_player_like_comment_container).visibility = View.GONE
            findViewById<ImageButton>(R.id.live_player_like_ib).visibility = View.GONE
            findViewById<RecyclerView>(R.id.live_player_comments_rv).visibility = View.GONE
            findViewById<ImageButton>(R.id.live_player_like_ib).setOnClickListener(null)
            findViewById<ImageButton>(R.id.live_player_like_ib).setOnLongClickListener(null)
            hideCommentKeyboard()
        }
    }

    /**
     * Shows only the social container. The like button and the comment list come back through
     * toggleLikeUI and toggleCommentRecyclerView.
     */
    override fun showLikeAndCommentUI() {
        runOnUiThread {
            findViewById<LiveSocialView>(R.id.live_player_like_comment_container).visibility = View.VISIBLE
        }
    }


    /**
     * An empty title becomes the no_title string resource; any other title is parsed as HTML. The
     * same text goes to both the no-live title and the player title. This method touches views
     * directly, so it must be called on the main thread.
     */
    override fun setLiveName(title: String) {
        val displayTitle: CharSequence =
                if (title.isEmpty()) {
                    getString(R.string.no_title)
                } else {
                    Html.fromHtml(title)
                }

        findViewById<ImageView>(R.id.live_nolive_right_quote_marker_iv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.live_nolive_left_quote_marker_iv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.live_nolive_title_tv)?.text = displayTitle
        findViewById<TextView>(R.id.live_player_title_tv)?.text = displayTitle
    }

    override fun hideDisconnectedLoading() {
        findViewById<MaterialProgressBar>(R.id.live_nolive_disconnected_progress).visibility = View.GONE
    }

    override fun hideCountDownTimer() {
        findViewById<LinearLayout>(R.id.live_nolive_countdown_container).visibility = View.GONE
    }

    /**
     * A tap sends a normal like. A long press gives haptic feedback and sends a long like.
     * Returning true consumes the long press, so the click listener does not also fire when the
     * finger lifts.
     */
    override fun setLikeClickAction() {
        runOnUiThread {
            findViewById<ImageButton>(R.id.live_player_like_ib).setOnClickListener { mPresenter.sendLiveLike() }
            findViewById<ImageButton>(R.id.live_player_like_ib).setOnLongClickListener {
                it.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                mPresenter.sendLongLiveLike()
                true
            }
        }
    }

    override fun showDisconnectedLoading() {
        findViewById<MaterialProgressBar>(R.id.live_nolive_disconnected_progress).visibility = View.VISIBLE
    }

    override fun showNoLiveMessage(noLiveMessage: String) {
        findViewById<TextView>(R.id.live_nolive_message_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.live_nolive_message_tv).text = noLiveMessage
    }


    /**
     * Like enableCommentEditText, it hides the transparent login overlay and removes its click
     * handler. Only showLoginFirstToCommentEditText makes that overlay visible.
     */
    override fun disableCommentEditText() {
        runOnUiThread {
            findViewById<LiveSocialView>(R.id.live_player_like_comment_container).disableCommentEditText()
            val transparentView = findViewById<View>(R.id.live_player_login_transparent_view)
            transparentView.visibility = View.GONE
            transparentView.setOnClickListener(null)
        }
    }

    /**
     * A null URL leaves both avatars as they were. Otherwise the same URL loads into the top-bar
     * avatar and into the middle no-live avatar, with fade animations turned off and every cache
     * level on disk enabled.
     */
    override fun updateUserAvatar(pic: String?) {
        pic?.let { url ->

            Glide
                    .with(this)
                    .load(url)
                    .apply(RequestOptions().fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(findViewById<CircleImageView>(R.id.live_player_avatar_iv))

            Glide
                    .with(this)
                    .load(url)
                    .apply(RequestOptions().fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(findViewById<CircleImageView>(R.id.live_nolive_middle_profile_avatar_iv))
        }
    }

    /**
     * Registered with the decor view in setupSystemUiListener.
     */
    private val fullScreenListener = FullScreenListener()

    inner class FullScreenListener : View.OnSystemUiVisibilityChangeListener {

        // When the system bars come back, which means the fullscreen flag is cleared, the player
        // controls are shown so the user can interact again.
        override fun onSystemUiVisibilityChange(vis: Int) {
            if ((vis and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                findViewById<PlayerView>(R.id.video_play_activity_player_view).showController()
            }
        }
    }

    override fun enableCommentEditText() {
        runOnUiThread {
            findViewById<LiveSocialView>(R.id.live_player_like_comment_container).enableCommentEditText()
            val transparentView = findViewById<View>(R.id.live_player_login_transparent_view)
            transparentView.visibility = View.GONE
            transparentView.setOnClickListener(null)
        }
    }

    /**
     * Also hides the title quote markers that setLiveName makes visible. showTopProfile turns the
     * same five views back on.
     */
    override fun hideTopProfile() {
        findViewById<TextView>(R.id.live_player_username_tv).visibility = View.GONE
        findViewById<CircleImageView>(R.id.live_player_avatar_iv).visibility = View.GONE
        findViewById<TextView>(R.id.live_player_live_indicator_tv).visibility = View.GONE
        findViewById<ImageView>(R.id.live_nolive_right_quote_marker_iv).visibility = View.GONE
        findViewById<ImageView>(R.id.live_nolive_left_quote_marker_iv).visibility = View.GONE
    }

    override fun showBottomProfile() {
        findViewById<CircleImageView>(R.id.live_nolive_middle_profile_avatar_iv).visibility = View.VISIBLE
    }

    override fun showTopProfile() {
        findViewById<TextView>(R.id.live_player_username_tv).visibility = View.VISIBLE
        findViewById<CircleImageView>(R.id.live_player_avatar_iv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.live_player_live_indicator_tv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.live_nolive_right_quote_marker_iv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.live_nolive_left_quote_marker_iv).visibility = View.VISIBLE
    }

    override fun hideBottomProfile() {
        findViewById<CircleImageView>(R.id.live_nolive_middle_profile_avatar_iv).visibility = View.GONE
    }


    /**
     * Holds the intent extras keys, the cap on the comment list and the intent builder for this
     * screen.
     */
    companion object {

        const val EXTRA_LIVE_THUMB = "extra_live_thumb"
        const val EXTRA_USERNAME = "extra_username"
        const val EXTRA_EVENT_TYPE = "extra_event_type"
        /**
         * The cap that addNewLiveComment applies when comments arrive one at a time.
         */
        const val maxLiveComments: Int = 50

        /**
         * Puts the live id in the last segment of the data URI path, under a first segment "live".
         * onCreate reads both segments back. The username is always stored, empty by default, and
         * the thumbnail only when it is non-null. With an empty liveId and an empty username,
         * onCreate finishes the activity at once.
         */
        fun starter(context: Context, liveId: String, username: String = "", thumb: String? = null) =
                Intent(context, NewLivePlayerActivity::class.java)
                        .setData(Uri.parse("http://m.live.example/live/$liveId"))
                        .apply {
                            putExtra(EXTRA_USERNAME, username)
                            if (thumb != null) {
                                putExtra(EXTRA_LIVE_THUMB, thumb)
                            }
                        }


    }

    /**
     * Injected in onCreate before the data source factory is built from it.
     */
    @Inject
    lateinit var mOkHttpClient: OkHttpClient

    @Inject
    lateinit var mPresenter: LivePlayerPresenter

    /**
     * Null whenever the player is released. trackSelector and eventLogger are created and cleared
     * together with it.
     */
    private var player: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Set by onPlayerError and cleared in preparePlayer once a media source is prepared. While it
     * is set, every player state change triggers another preparePlayer.
     */
    private var inErrorState: Boolean = false
    /**
     * Passed to the presenter when the media source is built.
     */
    private var mMainHandler: Handler? = null
    /**
     * Starts as true in onCreate. releasePlayer saves the player's current value so the next
     * preparePlayer restores it.
     */
    private var playWhenReady: Boolean = false
    /**
     * C.INDEX_UNSET means there is no saved point, and preparePlayer then starts at the stream's
     * default position. Any other value makes it seek to this window and to resumePosition.
     */
    private var resumeWindowIndex: Int = 0
    private var resumePosition: Long = 0
    private var eventLogger: EventLogger? = null

    private var gestureDetector: GestureDetector? = null
    /**
     * Built the first time onLoadStarted or onLoadFinished runs. It shows an indeterminate
     * progress indicator and cannot be cancelled by the user, so only onLoadFinished removes it.
     */
    private val mLoadingDialog by lazy {
        MaterialDialog.Builder(this@NewLivePlayerActivity)
                .titleGravity(GravityEnum.END)
                .contentGravity(GravityEnum.END)
                .buttonsGravity(GravityEnum.END)
                .content(R.string.please_wait_)
                .progress(true, 0)
                .cancelable(false)
                .build()
    }

    /**
     * Shared with the OkHttp data source factory built in onCreate.
     */
    private val bandwidthMeter = DefaultBandwidthMeter()
    /**
     * Initialised in onCreate before the first preparePlayer call can use it.
     */
    private lateinit var dataSourceFactory: OkHttpDataSourceFactory

    private var unusedFlag: Boolean = false

    /**
     * The ping handler. clearPingSchedules sets it to null, reinitPingHandler always replaces it,
     * and reinitHandlerIfNeeded recreates it only when it is null.
     */
    var mHandler: Handler? = null

    var mInfoPaddingAnimator: ValueAnimator? = null


    /**
     * Writes either the full set of immersive flags or 0. Zero also clears the layout flags that
     * setupSystemUiListener set.
     */
    private fun setImmersiveMode(enabled: Boolean) {
        window.decorView?.let {
            it.systemUiVisibility = if (enabled) getFullscreenFlags() else 0
        }
    }

    private fun exitImmersive() {
        setImmersiveMode(false)
    }

    private fun enterImmersive() {
        setImmersiveMode(true)
    }

    /**
     * Lets the layout extend under the status and navigation bars without hiding them, then
     * installs the listener that brings back the controls whenever the bars reappear.
     */
    private fun setupSystemUiListener() {
        window.decorView?.let {
            it.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            it.setOnSystemUiVisibilityChangeListener(fullScreenListener)
        }
    }

    @TargetApi(14)
    private fun getFullscreenFlags(): Int {
        // Adds hiding of the navigation and status bars to the layout flags. setImmersiveMode(false)
        // clears every flag.
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LOW_PROFILE
    }

    /**
     * Does nothing while the presenter forbids playback. Otherwise it creates the player once and
     * attaches it to the view. Only when the presenter has loaded sources does it build the media
     * source and prepare it. This method is called again from the lifecycle methods,
     * setPlayerSource and the error retry, and it reuses an existing player.
     */
    private fun preparePlayer() {
        if (!mPresenter.mCanPlayMedia) {
            return
        }


        if (player == null) {
            // Adaptive track selection lets the player switch between the stream's variants as
            // conditions change.
            val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
            trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
            eventLogger = EventLogger(trackSelector!!)
            // EXTENSION_RENDERER_MODE_PREFER uses extension renderers ahead of the platform
            // decoders when both are available.
            player = ExoPlayerFactory.newSimpleInstance(this, DefaultRenderersFactory(this, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER), trackSelector!!)
            player?.addListener(this)
            player?.addListener(eventLogger!!)
            player?.addMetadataOutput(eventLogger!!)
            // Passing true makes the player request and give up audio focus by itself.
            player?.setAudioAttributes(AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.CONTENT_TYPE_MOVIE)
                    .build(), true)
            findViewById<PlayerView>(R.id.video_play_activity_player_view).player = player
            // Applies the value saved by releasePlayer, or true on a first start.
            player?.playWhenReady = playWhenReady
        }

        if (mPresenter.hasLoadedSources) {
            // Each prepare replaces the ping handler and asks for the next refresh with the
            // presenter's delay.
            reinitPingHandler()

            val mediaSource = mPresenter.buildMediaSource(dataSourceFactory, mMainHandler, eventLogger)
            // Debug control fields that show the HLS source and live code of the stream being
            // prepared.
            findViewById<TextView>(R.id.live_controls_ingest_point_tv).text = mPresenter.mHLSSource
            findViewById<TextView>(R.id.live_controls_live_code_tv).text = mPresenter.liveCode
            // False after resetPlaybackPosition, for example on first start or after falling
            // behind the live window.
            val hasResumePosition = resumeWindowIndex != C.INDEX_UNSET
            if (hasResumePosition) {
                player?.seekTo(resumeWindowIndex, resumePosition)
            }
            // With a saved point the seek above is kept, because resetPosition is false. Without
            // one, the player resets to the default live position. Player state is not reset in
            // either case.
            player?.prepare(mediaSource, !hasResumePosition, false)
            // The flag is cleared before retryIfInErrorState, so that call does not re-enter
            // preparePlayer.
            inErrorState = false
            retryIfInErrorState()
        }


    }

    /**
     * Called after every player state change and after a non-window player error. While the flag
     * is still set, for example because preparePlayer returned early, each later state change
     * tries again.
     */
    private fun retryIfInErrorState() {
        Timber.d("retryIfInErrorState(), inErrorState:[%b]", inErrorState)
        if (inErrorState) {
            preparePlayer()
        }
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

    /**
     * Writes the state name and the playing status into a debug field. It shows the buffering
     * spinner only while buffering, with a player that is not playing and with playback allowed by
     * the presenter. Every state change also gives a pending error retry a chance to run.
     */
    @SuppressLint("SetTextI18n")
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        val stateString = when (playbackState) {
            Player.STATE_IDLE -> "idle"
            Player.STATE_BUFFERING -> "buffering"
            Player.STATE_READY -> "ready"
            Player.STATE_ENDED -> "ended"
            else -> "unknown_state:[$playbackState]"

        }

        Timber.d("onPlayerStateChanged(), playWhenReady:[%b], playbackState:[%s],mPresenter.mCanPlayMedia:[%b]",
                playWhenReady, stateString, mPresenter.mCanPlayMedia)

        findViewById<TextView>(R.id.live_controls_player_state_tv).text = "$stateString|isPlaying:[${player?.isPlaying()}]"
        val progress = findViewById<ProgressBar>(R.id.live_controls_progresslayout)
        val currentPlayer = player
        if (playbackState == Player.STATE_BUFFERING && currentPlayer != null && !currentPlayer.isPlaying()) {
            if (mPresenter.mCanPlayMedia) {
                progress.visibility = View.VISIBLE
            } else {
                progress.visibility = View.GONE
            }
        } else {
            progress.visibility = View.GONE
        }
        retryIfInErrorState()
    }

    override fun resetPlayer() {
        Timber.d("resetPlayer()")
    }

    /**
     * Drops every queued callback and message, then forgets the handler. After this only
     * reinitHandlerIfNeeded or reinitPingHandler provides a handler again.
     */
    override fun clearPingSchedules() {
        Timber.d("clearPingSchedules")
        mHandler?.removeCallbacks(null)
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
    }

    override fun hideNoLiveMessage() {
        findViewById<TextView>(R.id.live_nolive_message_tv).visibility = View.GONE
    }

    override fun clearComments() {
        runOnUiThread {
            findViewById<RecyclerView>(R.id.live_player_comments_rv)?.let { rv ->
                val adapter = rv.adapter as LiveCommentAdapter
                adapter.clear()
            }
        }
    }

    /**
     * Appends the history to whatever the adapter already holds, so callers use clearComments
     * first to replace it. It then jumps to the last item without animation.
     */
    override fun setCommentsHistory(comments: List<LiveComment>) {
        runOnUiThread {
            findViewById<RecyclerView>(R.id.live_player_comments_rv)?.let { rv ->
                val adapter = rv.adapter as LiveCommentAdapter
                adapter.addAll(comments)
                (findViewById<RecyclerView>(R.id.live_player_comments_rv)?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(adapter.itemCount - 1, 0)
            }

        }
    }

    override fun setUsername(username: String) {
        findViewById<TextView>(R.id.live_player_username_tv)?.text = username
    }

    /**
     * Formats the count and delegates to the String overload, which fills both visitor count
     * fields.
     */
    override fun setVisitorsCount(visit_cnt: Long) {
        setVisitorsCount(visit_cnt.toString())
    }

    /**
     * Emits one heart particle from the like button, chosen from a pool of up to 100. It lives
     * 3300 ms and fades over its last 800 ms. Its speed is 0.1 to 0.35 and its angle is between
     * -100 and -80 degrees, which sends it roughly straight up.
     */
    override fun showLikeAnimation() {
        runOnUiThread {
            ParticleSystem(this, 100, R.drawable.ic_action_action_favorite, 3300L)
                    .setFadeOut(800L)
                    .setSpeedModuleAndAngleRange(0.1f, 0.35f, -100, -80)
                    .oneShot(findViewById<ImageButton>(R.id.live_player_like_ib), 1)
        }

    }


    /**
     * Uses the same particle pool and direction as showLikeAnimation but emits 15 hearts at once
     * with a shorter life of 1300 ms.
     */
    override fun showBigLikeAnimation() {
        runOnUiThread {
            ParticleSystem(this, 100, R.drawable.ic_action_action_favorite, 1300L)
                    .setFadeOut(800L)
                    .setSpeedModuleAndAngleRange(0.1f, 0.35f, -100, -80)
                    .oneShot(findViewById<ImageButton>(R.id.live_player_like_ib), 15)
        }
    }

    override fun toggleCommentRecyclerView(visible: Boolean) {
        runOnUiThread {
            findViewById<RecyclerView>(R.id.live_player_comments_rv).visibility = if (visible) View.VISIBLE else View.GONE

        }
    }

    /**
     * Shows the login-first state in the social view and puts the transparent overlay on top, so a
     * tap opens an account dialog instead of focusing the field. The positive button starts login
     * and the negative button starts sign-up. enableCommentEditText and disableCommentEditText
     * hide the overlay again.
     */
    override fun showLoginFirstToCommentEditText() {
        runOnUiThread {
            findViewById<LiveSocialView>(R.id.live_player_like_comment_container).showLoginFirstToCommentEditText()
            val transparentView = findViewById<View>(R.id.live_player_login_transparent_view)
            transparentView.visibility = View.VISIBLE
            transparentView.setOnClickListener {
                MaterialDialog.Builder(this)
                        .titleGravity(GravityEnum.END)
                        .contentGravity(GravityEnum.END)
                        .buttonsGravity(GravityEnum.END)
                        .titleGravity(GravityEnum.END)
                        .title(R.string.account)
                        .content(R.string.login_to_comment)
                        .positiveText(R.string.sign_in_to_account)
                        .negativeText(R.string.create_new_account)
                        .onPositive { _, _ -> startActivity(AparatIntent.createLoginIntent()) }
                        .onNegative { _, _ -> startActivity(AparatIntent.createSignUpIntent()) }
                        .show()
            }
        }

    }

    /**
     * Clearing the Glide request cancels any pending cover load for that ImageView, so a load that
     * arrives late cannot refill the hidden view.
     */
    override fun hideLiveCover() {
        Timber.d("hideLiveCover")
        findViewById<ImageView>(R.id.nolive_cover_iv).visibility = View.GONE
        Glide.with(this).clear(findViewById<ImageView>(R.id.nolive_cover_iv))
    }


    override fun toggleLikeUI(visible: Boolean) {
        runOnUiThread {
            findViewById<ImageButton>(R.id.live_player_like_ib).visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * When enabled, the nested runOnUiThread inside setLikeClickAction runs at once, because this
     * block already runs on the UI thread.
     */
    override fun toggleLikeFunctionality(enabled: Boolean) {
        runOnUiThread {
            if (enabled) {
                setLikeClickAction()
            } else {
                findViewById<ImageButton>(R.id.live_player_like_ib).setOnClickListener(null)
                findViewById<ImageButton>(R.id.live_player_like_ib).setOnLongClickListener(null)
            }
        }
    }

    /**
     * Resolves the string resource and shows the same dialog as the String overload.
     */
    override fun onLoadFailed(msg: Int) {
        onLoadFailed(getString(msg))
    }

    /**
     * The order of these steps matters. Injection must run before the OkHttp client and the
     * presenter are used. The data source factory must exist before any preparePlayer call. The
     * view is attached before init and loadInitialLiveInfo, so the presenter's first callbacks
     * reach a live view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AparatApp.getComponent(this).inject(this)
        playWhenReady = true
        // Starts with no resume point, so the first prepare begins at the stream's default live
        // position.
        resetPlaybackPosition()

        mMainHandler = Handler()

        val userAgent = DeviceInfo.getInstance().slashedUserAgent
        dataSourceFactory = OkHttpDataSourceFactory(mOkHttpClient, userAgent, bandwidthMeter)
        setContentView(R.layout.activity_new_live_player)

        val onGestureListener = object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent?): Boolean {
                Timber.d("onDown")
                // consume the down event so that the following tap is reported
                return true
            }

            override fun onShowPress(e: MotionEvent?) {

            }

            // A tap anywhere on the root view is reported to the presenter, which decides what to
            // show or hide.
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                Timber.d("onSingleTapUp")
                mPresenter.onRootViewTouched()
                return true
            }

            override fun onLongPress(e: MotionEvent?) {

            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                return false
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                return false
            }
        }

        gestureDetector = object : GestureDetector(this, onGestureListener) {

        }

        // The listener returns what the gesture detector returns. Because onDown returns true, the
        // root view consumes every touch sequence that reaches it.
        findViewById<RelativeLayout>(R.id.live_player_activity_root)?.apply {
            setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    Timber.d("live_player_activity_root.touch[%s]", event)

                    return gestureDetector?.onTouchEvent(event) ?: false
                }

            })
        }

        // Starts in ZOOM mode, which fills the view and may crop the frame.
        // unlockScreenOrientation switches to FIT.
        findViewById<PlayerView>(R.id.video_play_activity_player_view).let {
            it.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
            it.setControllerVisibilityListener(this)
            it.requestFocus()
        }

        // The close button ends the activity. onStop and onDestroy then release the player and
        // clear the pings.
        findViewById<ImageButton>(R.id.live_player_activity_close_ib).setOnClickListener { _ ->
            finish()
        }

        mHandler = Handler()

        mPresenter.attachView(this)

        // Example: a path of /live/abc gives the segments [live, abc], so liveId is abc. A path of
        // /live/ gives only [live], so liveId is empty, and with no username the activity
        // finishes. A missing host or a different first segment skips loading entirely.
        if (intent.data != null && !TextUtils.isEmpty(intent.data.host)) {
            val pathSegments = intent.data.pathSegments
            if (pathSegments.size > 0 && pathSegments[0] == "live") {
                val liveId = if (pathSegments.size > 1) pathSegments[1] else ""
                val username = intent.getStringExtra(EXTRA_USERNAME) ?: ""
                if (username.isEmpty() && liveId.isEmpty()) {
                    finish()
                } else {
                    mPresenter.init(liveId, username)
                    mPresenter.loadInitialLiveInfo()
                }
            }
        }
        findViewById<RecyclerView>(R.id.live_player_comments_rv).apply {
            setHasFixedSize(true)
            // stackFromEnd keeps a short comment list pinned to the bottom of the view, next to
            // the input field.
            layoutManager = LinearLayoutManager(this@NewLivePlayerActivity, LinearLayoutManager.VERTICAL, false).also {
                it.stackFromEnd = true

            }
            adapter = LiveCommentAdapter(Glide.with(this@NewLivePlayerActivity))
            // keep the latest comments in sight when the list shrinks, e.g. when the keyboard opens
            addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                if (bottom < oldBottom) {
                    (view as RecyclerView).smoothScrollBy(0, oldBottom - bottom)
                }

            }
        }

        // Sends on the IME send action. It returns true for every action, so other editor actions
        // are consumed as well.
        findViewById<EditText>(R.id.live_player_comment_et).setOnEditorActionListener { _, actionType, _ ->
            if (actionType == EditorInfo.IME_ACTION_SEND) {
                sendComment()
            }
            true
        }
        findViewById<ImageButton>(R.id.live_player_commentsend_btn).setOnClickListener { sendComment() }
    }

    /**
     * Loads the cover with full disk caching and shows it at once, before the image has arrived.
     * hideLiveCover removes it again when the stream connects.
     */
    override fun updateLiveCover(liveCover: String) {
        Timber.d("updateLiveCover:[%s]", liveCover)
        Glide
                .with(this)
                .load(liveCover)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .into(findViewById<ImageView>(R.id.nolive_cover_iv))
        findViewById<ImageView>(R.id.nolive_cover_iv).visibility = View.VISIBLE
    }

    /**
     * Only logs the requested delay and the current handler; nothing is posted to mHandler here.
     */
    override fun scheduleNextRefreshLive(pingDelay: Long) {
        Timber.d("scheduleNextRefreshLive(%d), mHandler:[%s]", pingDelay, mHandler)
    }

    override fun onPositionDiscontinuity(reason: Int) {
        Timber.d("onPositionDiscontinuity(), inErrorState:[%b]", inErrorState)
        if (inErrorState) {
            // keep the resume position current while in the error state
            savePlaybackPosition()
        }
    }

    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}

    override fun onSeekProcessed() {}

    /**
     * Shows the cause in a debug field. A bad HTTP response code or a stuck playlist goes to the
     * presenter first, and if the presenter reports it as handled, the method returns with the
     * flag unchanged and nothing sent to Crashlytics. Any other error records the stream's source
     * keys and the exception, may show a decoder toast, sets inErrorState and then either restarts
     * from the live edge or saves the current point and retries.
     */
    override fun onPlayerError(e: ExoPlaybackException) {
        Timber.d("onPlayerError():[%s]", e)

        findViewById<TextView>(R.id.live_controls_last_exception_tv).text = e?.cause.toString()

        if (e?.cause is HttpDataSource.InvalidResponseCodeException || e?.cause is HlsPlaylistTracker.PlaylistStuckException) {
            if (mPresenter.onInvalidResponseCodeReceived()) {
                return
            }
        }
        Crashlytics.setString("srctype", mPresenter.mSourceType)
        Crashlytics.setString("rtmp", mPresenter.mRTMPSource)
        Crashlytics.setString("hls", mPresenter.mHLSSource)
        Crashlytics.setString("livecode", mPresenter.liveCode)

        Crashlytics.logException(e)

        // Only whether errorString is null matters below. The toast always shows the generic
        // decoder-issue message, not this text.
        var errorString: String? = null
        if (e != null && e.type == ExoPlaybackException.TYPE_RENDERER) {
            val cause = e.rendererException
            if (cause is MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                val decoderName = cause.codecInfo?.name
                // No codec name means no decoder was found. That case splits into a failed decoder
                // query, a missing secure decoder and a missing decoder for the MIME type. A codec
                // name means that codec was found but could not be created.
                errorString = when {
                    decoderName == null ->
                        when {
                            cause.cause is MediaCodecUtil.DecoderQueryException ->
                                getString(R.string.error_querying_decoders)
                            cause.secureDecoderRequired ->
                                getString(R.string.error_no_secure_decoder,
                                        cause.mimeType)
                            else ->
                                getString(R.string.error_no_decoder,
                                        cause.mimeType)
                        }
                    else ->
                        getString(R.string.error_instantiating_decoder,
                                decoderName)
                }
            }
        }

        errorString?.let {
            showMessageById(R.string.error_player_decoder_issue)
        }

        // Set before either branch so that preparePlayer or retryIfInErrorState knows a
        // retry is due.
        inErrorState = true

        when {
            // Behind the live window the saved point no longer exists. The position is cleared, so
            // prepare starts at the stream's default live position. Other errors keep the current
            // point and retry through retryIfInErrorState.
            e != null && isBehindLiveWindow(e) -> {
                resetPlaybackPosition()
                preparePlayer()
            }
            else -> {
                savePlaybackPosition()
                retryIfInErrorState()
            }
        }

    }

    /**
     * Only source errors can count. The whole cause chain is walked, so a
     * BehindLiveWindowException wrapped at any depth inside the source exception returns true.
     */
    private fun isBehindLiveWindow(e: ExoPlaybackException): Boolean {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false
        }
        var cause: Throwable? = e.sourceException
        while (cause != null) {
            if (cause is BehindLiveWindowException) {
                return true
            }
            cause = cause.cause
        }
        return false
    }

    /**
     * After this call preparePlayer neither seeks nor keeps a position, so the player starts at
     * the default position of the live window.
     */
    private fun resetPlaybackPosition() {
        resumeWindowIndex = C.INDEX_UNSET
        resumePosition = C.TIME_UNSET
    }

    private fun showMessageById(messageId: Int) {
        showToast(getString(messageId))
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * With no player this saves window 0 at position 0. That counts as a resume point, because 0
     * is not C.INDEX_UNSET, so the next prepare seeks to the start of window 0. A negative content
     * position is clamped to 0.
     */
    private fun savePlaybackPosition() {
        resumeWindowIndex = player?.currentWindowIndex ?: 0
        resumePosition = Math.max(0L, player?.contentPosition ?: 0L)
    }

    /**
     * The dialog cannot be dismissed without a choice. OK finishes the activity, and try again
     * asks the presenter to reload the initial live info, which can end in this dialog again.
     */
    override fun onLoadFailed(msg: String) {
        MaterialDialog.Builder(this)
                .titleGravity(GravityEnum.END)
                .contentGravity(GravityEnum.END)
                .buttonsGravity(GravityEnum.END)
                .content(msg)
                .positiveText(R.string.ok_informal)
                .negativeText(R.string.try_again)
                .onNegative { _, _ -> mPresenter.loadInitialLiveInfo() }
                .onPositive { _, which ->
                    finish()
                }
                .cancelable(false)
                .show()
    }

    /**
     * Hides the lazily built loading dialog that onLoadStarted showed.
     */
    override fun onLoadFinished() {
        mLoadingDialog.dismiss()
    }

    override fun onLoadStarted() {
        mLoadingDialog.show()
    }

    /**
     * The URL is only logged; the presenter builds the media source from its own fields. The flag
     * must be set before preparePlayer, because preparePlayer prepares only when sources are
     * marked as loaded.
     */
    override fun setPlayerSource(url: String) {
        Timber.d("setPlayerSource(), url:[%s], hasLoadedSources:[%b], thread:[%s]", url, mPresenter.hasLoadedSources, Thread.currentThread().name)
        mPresenter.hasLoadedSources = true
        preparePlayer()
    }

    /**
     * Hides the cover and the countdown layout and shows the player together with the title and
     * visitor count.
     */
    override fun showConnectedLiveUI() {
        Timber.d("showConnectedLiveUI")
        hideLiveCover()
        findViewById<TextView>(R.id.live_player_visitcount_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.live_player_title_tv).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.live_player_countdown_layout).visibility = View.GONE
        findViewById<PlayerView>(R.id.video_play_activity_player_view).visibility = View.VISIBLE
    }

    /**
     * Same as showDisconnectedLiveUI, except that it also hides the countdown container.
     */
    override fun showNoLiveUI() {
        Timber.d("showNoLiveUI")
        findViewById<LinearLayout>(R.id.live_nolive_countdown_container).visibility = View.GONE
        findViewById<TextView>(R.id.live_player_visitcount_tv).visibility = View.GONE
        findViewById<TextView>(R.id.live_player_title_tv).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.live_player_countdown_layout).visibility = View.VISIBLE
        findViewById<PlayerView>(R.id.video_play_activity_player_view).visibility = View.GONE
        findViewById<LiveSocialView>(R.id.live_player_like_comment_container).visibility = View.GONE
        hideCommentKeyboard()

    }

    /**
     * Hides the player, the title, the visitor count and the social area, and shows the countdown
     * layout in their place. The player itself is not released here.
     */
    override fun showDisconnectedLiveUI() {
        Timber.d("showDisconnectedLiveUI")
        findViewById<TextView>(R.id.live_player_visitcount_tv).visibility = View.GONE
        findViewById<TextView>(R.id.live_player_title_tv).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.live_player_countdown_layout).visibility = View.VISIBLE
        findViewById<PlayerView>(R.id.video_play_activity_player_view).visibility = View.GONE
        findViewById<LiveSocialView>(R.id.live_player_like_comment_container).visibility = View.GONE
        hideCommentKeyboard()
    }

    /**
     * Sets the same views as showDisconnectedLiveUI.
     */
    override fun showEndedLiveUI() {
        Timber.d("showEndedLiveUI")
        findViewById<TextView>(R.id.live_player_visitcount_tv).visibility = View.GONE
        findViewById<TextView>(R.id.live_player_title_tv).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.live_player_countdown_layout).visibility = View.VISIBLE
        findViewById<PlayerView>(R.id.video_play_activity_player_view).visibility = View.GONE
        findViewById<LiveSocialView>(R.id.live_player_like_comment_container).visibility = View.GONE
        hideCommentKeyboard()
    }

    /**
     * Stops the pings and releases the player before showing the dialog, so nothing keeps playing
     * behind it. The only button closes the activity.
     */
    override fun showLiveEndedDialog(message: String?) {
        Timber.d("showLiveEndedDialog()")
        clearPingSchedules()
        releasePlayer()

        MaterialDialog.Builder(this)
                .titleGravity(GravityEnum.END)
                .contentGravity(GravityEnum.END)
                .buttonsGravity(GravityEnum.END)
                .title(R.string.live_show)
                .content(R.string.live_show_ended)
                .positiveText(R.string.ok_informal)
                .cancelable(false)
                .onPositive { _, _ ->
                    finish()
                }
                .show()
    }

    /**
     * Join events go through the normal comment path with isMine set to false. They count toward
     * the list cap and scroll the list only when it was already at its end.
     */
    override fun showUserJoined(event: LiveComment) {
        addNewLiveComment(event, false)
    }

    /**
     * On API levels above 23 the player lives from onStart to onStop. On lower levels it lives
     * from onResume to onPause.
     */
    override fun onStart() {
        super.onStart()

        mPresenter.onStart()

        if (Util.SDK_INT > 23) {
            preparePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        // On newer API levels this also rebuilds a player that was released while the activity
        // stayed started.
        if (Util.SDK_INT <= 23 || player == null) {
            preparePlayer()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= 23) {
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()

        mPresenter.onStop()

        if (Util.SDK_INT > 23) {
            releasePlayer()
        }
    }

    /**
     * The player itself is released earlier, in onPause or onStop.
     */
    override fun onDestroy() {
        Timber.d("onDestroy()")
        super.onDestroy()
        clearPingSchedules()
        mPresenter.detachView()

        // Clears the system UI flags set by setImmersiveMode or setupSystemUiListener.
        exitImmersive()
    }


    /**
     * Releases the current player and clears the resume point with playback set to play. The next
     * preparePlayer, run from onStart or onResume, therefore starts at the default live position.
     */
    override fun onNewIntent(intent: Intent) {
        releasePlayer()

        playWhenReady = true
        resetPlaybackPosition()
        setIntent(intent)


    }

    /**
     * Saves playWhenReady and the current point before releasing, so preparePlayer can restore
     * both. With no player, it only hides the buffering spinner.
     */
    override fun releasePlayer() {
        Timber.d("releasePlayer, mPingDelay:[%d]", mPresenter.mPingDelay)
        findViewById<ProgressBar>(R.id.live_controls_progresslayout)?.visibility = View.GONE
        if (player != null) {
            playWhenReady = player!!.playWhenReady
            savePlaybackPosition()

            player!!.release()
            player = null
            trackSelector = null
            eventLogger = null
        }
    }

    /**
     * beginDelayedTransition animates the visibility changes that follow under the root layout.
     * hideLiveDetails reverses them and also closes the keyboard.
     */
    override fun showLiveDetails() {
        TransitionManager.beginDelayedTransition(findViewById<RelativeLayout>(R.id.live_player_activity_root))
        findViewById<LiveSocialView>(R.id.live_player_like_comment_container).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.live_player_activity_info_container).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.live_noinfo_container).visibility = View.GONE
    }

    override fun hideLiveDetails() {
        TransitionManager.beginDelayedTransition(findViewById<RelativeLayout>(R.id.live_player_activity_root))
        findViewById<LiveSocialView>(R.id.live_player_like_comment_container).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.live_player_activity_info_container).visibility = View.GONE
        findViewById<LinearLayout>(R.id.live_noinfo_container).visibility = View.VISIBLE
        hideCommentKeyboard()
    }

    override fun hideReadableTimerText() {
        findViewById<TextView>(R.id.live_nolive_timer_readabletext_tv).visibility = View.GONE
    }

    /**
     * Writes the same online count into the no-live and no-info stat fields and shows the stats
     * container.
     */
    override fun showStats(online_cnt: Int, video_time: Long?) {
        findViewById<TextView>(R.id.live_nolive_stats_online_count_tv).text = online_cnt.toString()
        findViewById<TextView>(R.id.live_noinfo_stats_online_count_tv).text = online_cnt.toString()
        findViewById<TextView>(R.id.live_nolive_stats_duration_tv).text = video_time.toString()
        findViewById<LinearLayout>(R.id.live_nolive_stats_container).visibility = View.VISIBLE
    }

    override fun showOnlineViewers(online_cnt: Int) {
        findViewById<TextView>(R.id.live_player_visitcount_tv).text = online_cnt.toString()

    }

    /**
     * Like the server issue and source failed dialogs, it cannot be cancelled, and its only button
     * finishes the activity.
     */
    override fun showNoInternetConnectionError() {
        MaterialDialog.Builder(this)
                .titleGravity(GravityEnum.END)
                .contentGravity(GravityEnum.END)
                .buttonsGravity(GravityEnum.END)
                .title(R.string.live_show)
                .content(R.string.no_internet_connection)
                .positiveText(R.string.ok_informal)
                .cancelable(false)
                .onPositive { _, _ ->
                    finish()
                }
                .show()
    }

    override fun showServerIssueDialog() {
        MaterialDialog.Builder(this)
                .titleGravity(GravityEnum.END)
                .contentGravity(GravityEnum.END)
                .buttonsGravity(GravityEnum.END)
                .title(R.string.live_show)
                .content(R.string.server_error_retry)
                .positiveText(R.string.ok_informal)
                .cancelable(false)
                .onPositive { _, _ ->
                    finish()
                }
                .show()
    }

    /**
     * Offers only an exit button, which finishes the activity.
     */
    override fun showBadNetworkConditionError() {
        MaterialDialog.Builder(this)
                .titleGravity(GravityEnum.END)
                .contentGravity(GravityEnum.END)
                .buttonsGravity(GravityEnum.END)
                .title(R.string.live_show)
                .content(R.string.internet_connection_issue)
                .negativeText(R.string.exit)
                .onNegative { dialog, which ->
                    finish()
                }
                .cancelable(false)
                .show()
    }


    override fun showSourceFailedError() {
        MaterialDialog.Builder(this)
                .titleGravity(GravityEnum.END)
                .contentGravity(GravityEnum.END)
                .buttonsGravity(GravityEnum.END)
                .title(R.string.live_show)
                .content(R.string.server_error_retry)
                .positiveText(R.string.ok_informal)
                .onPositive { dialog, which -> finish() }
                .cancelable(false)
                .show()

    }

    /**
     * Shows only the transition text in a debug control field.
     */
    override fun showLiveStatus(connection_status: LiveStatus, statusTransition: String) {
        findViewById<TextView>(R.id.live_controls_player_status_tv).text = statusTransition
    }

    override fun hideStats() {
        findViewById<LinearLayout>(R.id.live_nolive_stats_container).visibility = View.GONE
    }

    /**
     * Shows the countdown container on each update. hideCountDownTimer and showNoLiveUI hide it
     * again.
     */
    override fun updateCountDownTimer(remainingTime: String) {
        findViewById<LinearLayout>(R.id.live_nolive_countdown_container).visibility = View.VISIBLE
        findViewById<TextView>(R.id.live_nolive_timer_tv).text = remainingTime
    }

    override fun updateReadableTimerText(readableStartDate: String) {
        findViewById<TextView>(R.id.live_nolive_timer_readabletext_tv).text = readableStartDate
        findViewById<TextView>(R.id.live_nolive_timer_readabletext_tv).visibility = View.VISIBLE
    }

    /**
     * Writes to the top visitor count and to the no-info online count, which showOnlineViewers and
     * showStats also write.
     */
    override fun setVisitorsCount(visit_cnt: String?) {
        findViewById<TextView>(R.id.live_player_visitcount_tv)?.text = visit_cnt.toString()
        findViewById<TextView>(R.id.live_noinfo_stats_online_count_tv)?.text = visit_cnt.toString()
    }

    /**
     * The activity handles the key first. Only an unhandled key goes to the player view, where its
     * controls can act on it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
                || findViewById<PlayerView>(R.id.video_play_activity_player_view).dispatchKeyEvent(event)
    }

    // PlaybackControlView.VisibilityListener implementation

    override fun onVisibilityChange(visibility: Int) {
        Timber.d("onVisibilityChange(), visibility:[%d]", visibility)
    }

    /**
     * Creates a handler only after clearPingSchedules has cleared it, and keeps an existing one
     * with its queued work.
     */
    override fun reinitHandlerIfNeeded() {
        if (mHandler == null) {
            mHandler = Handler()
        }
    }

    /**
     * Always replaces mHandler with a new handler and then requests the next refresh with the
     * presenter's delay. preparePlayer calls this on every prepare.
     */
    fun reinitPingHandler() {
        Timber.d("reinitPingHandler(), mPingDelay:[%d]", mPresenter.mPingDelay)
        mHandler = Handler()
        scheduleNextRefreshLive(mPresenter.mPingDelay)
    }

    /**
     * Applies the same padding, 8.toPx(this), to all four sides of the info container and animates
     * the change.
     */
    fun removeInfoPadding() {
        val padding = 8.toPx(this)
        TransitionManager.beginDelayedTransition(findViewById<RelativeLayout>(R.id.live_player_activity_info_container))
        findViewById<RelativeLayout>(R.id.live_player_activity_info_container)?.setPadding(padding, padding, padding, padding)
    }

    /**
     * This and the following view callbacks have empty bodies in this activity.
     */
    override fun onAllPagesLoaded() {}

    override fun onAllPagesReset() {}

    override fun onLoginIssue() {}

    override fun setChannelName(name: String) {}

    override fun showSourcesLinks(mHLSSource: String, mRTMPSource: String) {}
}
