/*
 * Runs a live video broadcast screen. It connects the title field, share link, comment list and
 * like controls to a LiveStreamPresenter, and it reacts to Streamer.Listener callbacks about
 * capture, recording and connection state. Connections made through createConnection are tracked
 * in three concurrent maps keyed by the streamer's connection id. The once-a-second statistics
 * runnable, the connection-state callback and releaseConnection all read or prune these maps. A
 * dropped connection is retried by RetryRunnable every RETRY_TIMEOUT ms, counted in mRetryPending,
 * until it reconnects or the presenter's idle delay runs out. mStreamer is never created here, and
 * every streamer action is skipped while it is null.
 */
package com.norbevex.ui.fragments

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.InputFilter
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.norbevex.R
import com.norbevex.app.AparatApp
import com.norbevex.commons.CheckBitRate
import com.norbevex.commons.SlimError
import com.norbevex.commons.share
import com.norbevex.commons.timeConversion
import com.norbevex.model.User
import com.norbevex.models.entities.ConnectionStatistics
import com.norbevex.models.entities.LiveComment
import com.norbevex.mvp.presenters.LiveStreamPresenter
import com.norbevex.mvp.views.StreamView
import com.norbevex.ui.adapters.LiveCommentAdapter
import com.norbevex.utils.OnBackPressedListener
import com.norbevex.utils.live.Connection
import com.norbevex.utils.live.Formatter
import com.norbevex.utils.live.SettingsActivity
import com.norbevex.utils.live.SettingsUtils
import com.norbevex.utils.live.StorageUtils
import com.norbevex.widget.LiveSocialView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.plattysoft.leonids.ParticleSystem
import com.garrinix.androidcore.commons.UiUtils
import com.garrinix.androidcore.commons.networkCall
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.ui.fragments.BaseFragment
import com.garrinix.androidcore.widgets.SabaTextInputLayout
import com.dorsara.libstream.AudioConfig
import com.dorsara.libstream.ConnectionConfig
import com.dorsara.libstream.Streamer

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import javax.inject.Inject

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import timber.log.Timber

/**
 * Abstract base for stream screens. It handles the streamer callbacks and the presenter's view
 * contract, and it intercepts back presses through canHandle while a broadcast is on.
 */
abstract class BaseStreamFragment : BaseFragment(), Streamer.Listener, StreamView, OnBackPressedListener {
    /**
     * Built on first use, so the fragment must be attached the first time onLoadStarted shows it.
     * It is indeterminate and not cancelable, and only onLoadFinished dismisses it.
     */
    val mProgressDialog: MaterialDialog by lazy {
        MaterialDialog.Builder(activity!!)
            .content(R.string.please_wait_)
            .contentGravity(GravityEnum.END)
            .progress(true, 0)
            .cancelable(false)
            .build()
    }
    /**
     * Keeps the last toast so showToast can cancel it first; rapid messages then replace each
     * other instead of queueing.
     */
    private var toast: Toast? = null
    /**
     * Main-looper handler for statistics updates and retry scheduling; getHandler also returns it,
     * so it must exist before that is called.
     */
    private var mHandler: Handler? = null
    /**
     * A separate handler for pings, so releasePingHandler can drop every pending ping without
     * touching the retries or statistics posted on mHandler.
     */
    private var mPingHandler: Handler? = null
    val LOG_STATES = false
    /**
     * Null means no streamer. Capture, connection and recording methods check it and return early,
     * and releaseStreamer resets it to null.
     */
    var mStreamer: Streamer? = null
    /**
     * Set true by broadcastClick only after createConnections succeeds, and cleared by
     * releaseConnections. It gates mute toggling, reconnect attempts and the back-press
     * confirmation.
     */
    var mBroadcastOn: Boolean = false
    /**
     * Maps the streamer's connection id to the Connection it was built from. An id counts as this
     * screen's own only while present here, and onConnectionStateChanged ignores any other id.
     * releaseConnections removes entries while iterating the keys, which the map's weakly
     * consistent iterators allow.
     */
    private val mConnectionId = ConcurrentHashMap<Int, Connection>()
    /**
     * Last state reported for each id; an id has no entry until its first callback. onPause reads
     * this map to decide whether publishing is reported as done.
     */
    private val mConnectionState = ConcurrentHashMap<Int, Streamer.CONNECTION_STATE>()
    /**
     * Per-connection counters. createConnection creates them, the CONNECTED state resets their
     * baseline, and mUpdateStatistics advances them each tick.
     */
    private val mConnectionStatistics = ConcurrentHashMap<Int, ConnectionStatistics>()
    /**
     * Number of RetryRunnable posts not yet run: raised on each post, lowered at the start of each
     * run, and zeroed by releaseConnections. A zero count together with an empty connection map
     * triggers full teardown after a disconnect.
     */
    var mRetryPending: AtomicInteger = AtomicInteger()
    val MAX_COMMENT_COUNT = 50
    /**
     * Milliseconds to wait after a disconnect before the first retry, and between later retries.
     */
    val RETRY_TIMEOUT = 3000
    val TAG = "BaseStreamFragment"

    /**
     * Locale-aware formatter built in onCreate; mUpdateStatistics uses it for the bandwidth and
     * traffic text.
     */
    private var mFormatter: Formatter? = null
    /**
     * Read from settings on each resume. When true, audio capture waits for Bluetooth SCO, and
     * onPause stops SCO and unregisters the receiver that onResume registered.
     */
    private var mUseBluetooth: Boolean = false

    @Inject
    lateinit var mPresenter: LiveStreamPresenter

    /**
     * Called when a RECORD state arrives while the presenter is still waiting for the recording to
     * start.
     */
    abstract fun startCountDownAnimation()

    /**
     * Both handlers are tied to the main looper, so anything posted to them runs on the UI thread
     * and may touch views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHandler = Handler(Looper.getMainLooper())
        mPingHandler = Handler(Looper.getMainLooper())

        mFormatter = Formatter(resources.configuration.locale)
        // Injection must come before onViewCreated, which is the first code here to touch
        // mPresenter.
        AparatApp.getComponent(this).inject(this)
    }

    /**
     * Called first in onStopCaptureClicked, before the connections and the streamer are released.
     */
    abstract fun clearCountDownAnimation()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached before init, so any callbacks init triggers can already reach this
        // fragment.
        mPresenter.attachView(this)
        val url = arguments?.getString("extra_live_init_url")
        // With no init URL in the arguments the host activity is finished, and neither init nor
        // the config load runs.
        if (url.isNullOrEmpty()) {
            activity?.finish()
            return
        }

        mPresenter.init(url)
        // Config loading follows init. Its failure path, through onLoadFailed or
        // showGetStreamConfigFailed, calls this same method again on retry.
        mPresenter.loadNewStreamConfig()

        // The current user is fetched through networkCall and delivered on the main thread. A null
        // user or an empty username leaves the link views untouched.
        User.getCurrentUserSingle()
            .networkCall()
            .toMainThread()
            .subscribe { t: User? ->
                t?.let { user ->
                    if (user.userName?.isNotEmpty() == true) {
                        // The label and both click targets share the same text built from the
                        // username by getLiveShareLink.
                        view.findViewById<TextView>(R.id.stream_live_link_tv).text = getLiveShareLink(user.userName)
                        view.findViewById<TextView>(R.id.stream_live_link_tv).setOnClickListener {
                            activity?.let { context ->
                                context.share(getLiveShareLink(user.userName))
                            }
                        }
                        view.findViewById<FloatingActionButton>(R.id.stream_live_link_share_btn).setOnClickListener {
                            activity?.let { context ->
                                context.share(getLiveShareLink(user.userName))
                            }
                        }
                    }
                }
            }
        // With stackFromEnd the list fills from the bottom, so the newest comments sit next to the
        // input field. Comment callbacks scroll to the last item to keep it in view.
        view.findViewById<RecyclerView>(R.id.live_player_comments_rv)?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false).apply {
                stackFromEnd = true
            }
            adapter = LiveCommentAdapter(Glide.with(this@BaseStreamFragment))
        }

        view.findViewById<EditText>(R.id.live_player_comment_et)?.apply {
            // Returns true for every editor action, which consumes it, but only IME_ACTION_SEND
            // actually sends.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEND) sendComment()
                true
            }
        }
        view.findViewById<ImageButton>(R.id.live_player_commentsend_btn)?.apply {
            setOnClickListener { sendComment() }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaching here means that later presenter calls no longer target this fragment's views.
        mPresenter.detachView()
        if (LOG_STATES) {
            val message = "onDestroy(), orientation=${resources.configuration.orientation}"
        }
    }

    /**
     * Stops the statistics timer, ends any active publish, releases the streamer and undoes the
     * Bluetooth setup made in onResume.
     */
    @SuppressWarnings("deprecation")
    override fun onPause() {
        super.onPause()
        Timber.d("onPause(), mIsOnStopCalled:[$mIsOnStopCalled]")

        mTimer?.cancel()
        mTimer = null

        // When the system microphone reports muted, only the local flag, the icon and a toast are
        // reset; setMuteState does not change the microphone itself.
        if (isMuted() == true)
            setMuteState(false)

        // Each connection in any state other than DISCONNECTED calls onPublishDone, so two live
        // connections report it twice; ids with no recorded state are skipped. This must run
        // before releaseStreamer, which clears the state map through releaseConnections.
        for (id: Int in mConnectionId.keys) {
            Timber.d("onPause(), id:[$id]")
            mConnectionState[id]?.let { error ->
                Timber.d("onPause(), state:[$error]")
                when (error) {
                    Streamer.CONNECTION_STATE.DISCONNECTED -> {
                    }
                    else -> {
                        mPresenter.onPublishDone()
                        mIsOnStopCalled = true
                    }
                }
            }
        }
        // stop streaming
        releaseStreamer()

        // The guard matches the registration in onResume, so the receiver is unregistered only
        // when it was actually registered.
        if (mUseBluetooth) {
            (activity?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.stopBluetoothSco()
            activity?.unregisterReceiver(mBluetoothScoStateReceiver)
            mUseBluetooth = false
        }
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume(), mIsOnStopCalled:[$mIsOnStopCalled]")
        // Once a broadcast has ended, mIsOnStopCalled stays true, so returning to the screen
        // starts neither the timer nor the Bluetooth receiver.
        if (mIsOnStopCalled)
            return

        // Timer runs on its own thread, so each tick only posts mUpdateStatistics to mHandler. The
        // first tick comes after 1000 ms and then every 1000 ms, and onPause cancels the timer so
        // each resume starts a fresh one.
        mTimer = Timer()
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                mHandler?.post(mUpdateStatistics)
            }
        }, 1000, 1000)

        // Re-read on every resume, so a change made in the settings screen applies when the user
        // comes back.
        mUseBluetooth = SettingsUtils.useBluetooth(activity)
        if (mUseBluetooth)
            activity?.registerReceiver(mBluetoothScoStateReceiver, IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED))
    }

    override fun onStart() {
        super.onStart()
        // Lifecycle start and stop are forwarded so the presenter can follow the fragment's
        // visibility.
        mPresenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        mPresenter.onStop()
    }

    override fun onLoadStarted() {
        mProgressDialog.show()
    }

    override fun onLoadFinished() {
        mProgressDialog.dismiss()
    }

    /**
     * The resource-id overloads here resolve the string and delegate to the String version.
     */
    override fun onLoadFailed(msg: Int) {
        onLoadFailed(getString(msg))
    }

    /**
     * Not cancelable, so the user must choose: try again reloads the stream config, and cancel
     * finishes the activity.
     */
    override fun onLoadFailed(msg: String) {
        MaterialDialog.Builder(activity!!)
            .title(R.string.live_show)
            .content(msg)
            .cancelable(false)
            .positiveText(R.string.try_again)
            .negativeText(R.string.cancel)
            .onPositive { dialog, which ->
                mPresenter.loadNewStreamConfig()
            }.onNegative { dialog, which -> activity?.finish() }
            .show()
    }

    /**
     * Pings and connections are stopped before the dialog appears. Retries already posted still
     * run but do nothing, because releaseConnections has cleared mBroadcastOn. A missing title or
     * message falls back to generic strings, and OK finishes the activity.
     */
    override fun onChangeStatusError(slimError: SlimError) {
        releasePingHandler()
        releaseConnections()
        MaterialDialog.Builder(activity!!)
            .title(slimError.title ?: getString(R.string.error))
            .contentGravity(GravityEnum.END)
            .titleGravity(GravityEnum.END)
            .buttonsGravity(GravityEnum.END)
            .content(slimError.message ?: getString(R.string.server_error_retry))
            .positiveText(R.string.ok_informal)
            .onPositive { dialog, which ->
                activity?.finish()
            }
            .cancelable(false)
            .show()
    }

    override fun onTitleChangeFailed(message: Int) {
        onTitleChangeFailed(getString(message))
    }

    /**
     * A dismissible notice with no action; the live title stays as it was.
     */
    override fun onTitleChangeFailed(message: String) {
        MaterialDialog.Builder(activity!!)
            .title(R.string.change_title)
            .contentGravity(GravityEnum.END)
            .titleGravity(GravityEnum.END)
            .buttonsGravity(GravityEnum.END)
            .content(message)
            .positiveText(R.string.ok_informal)
            .show()
    }

    override fun showGetStreamConfigFailed(msg: Int) {
        showGetStreamConfigFailed(getString(msg))
    }

    /**
     * Same choices as onLoadFailed, with end-aligned title, content and buttons.
     */
    override fun showGetStreamConfigFailed(msg: String) {
        MaterialDialog.Builder(activity!!)
            .title(R.string.live_show)
            .content(msg)
            .cancelable(false)
            .positiveText(R.string.try_again)
            .negativeText(R.string.cancel)
            .contentGravity(GravityEnum.END)
            .titleGravity(GravityEnum.END)
            .buttonsGravity(GravityEnum.END)
            .onPositive { dialog, which ->
                mPresenter.loadNewStreamConfig()
            }.onNegative { dialog, which -> activity?.finish() }
            .show()
    }

    override fun showStreamButton() {
        // Only makes the start button visible; its click handler comes from
        // setStreamButtonClickListener.
        view?.findViewById<MaterialButton>(R.id.start_live_btn)?.let {
            it.visibility = View.VISIBLE
        }

    }

    /**
     * A null title falls back to the generic retry message. The dialog is not cancelable, and OK
     * finishes the activity.
     */
    override fun showLiveNotEnabledForUser(title: String?) {
        MaterialDialog.Builder(activity!!)
            .title(R.string.live_show).content(title ?: getString(R.string.server_error_retry)).contentGravity(
                GravityEnum.END
            )
            .titleGravity(GravityEnum.END).buttonsGravity(GravityEnum.END).positiveText(R.string.ok_informal)
            .onPositive { dialog, which ->
                activity?.finish()
            }.cancelable(false).show()

    }

    override fun showLiveNotEnabledForUser(title: Int) {
        showLiveNotEnabledForUser(getString(title))
    }

    override fun showSlowInternetConnectionForLive() {
        // Not cancelable, and acknowledging it finishes the activity, so live streaming cannot
        // continue from this screen.
        MaterialDialog.Builder(activity!!)
            .title(getString(R.string.error))
            .content(getString(R.string.slow_internet_connection_for_live))
            .contentGravity(GravityEnum.END)
            .titleGravity(GravityEnum.END)
            .buttonsGravity(GravityEnum.END)
            .positiveText(R.string.ok_informal)
            .onPositive { dialog, which ->
                activity?.finish()
            }
            .cancelable(false)
            .show()
    }

    override fun setCommentsHistory(previousCommentsArray: List<LiveComment>) {
        // Posted through runOnUiThread so the presenter may call it from any thread. The whole
        // history is appended, and the list then jumps to the last item.
        activity?.runOnUiThread {
            view?.findViewById<RecyclerView>(R.id.live_player_comments_rv)?.let { commentsRecyclerView ->
                (commentsRecyclerView.adapter as? LiveCommentAdapter)?.let { commentAdapter ->
                    commentAdapter.addAll(previousCommentsArray)
                    commentsRecyclerView.scrollToPosition(commentAdapter.itemCount - 1)
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private fun sendComment() {
        val comment = view?.findViewById<EditText>(R.id.live_player_comment_et)?.text
        if (comment?.isNotEmpty() == true) {
            view?.findViewById<EditText>(R.id.live_player_comment_et)?.setText("")
            mPresenter.sendLiveComment(comment)
        }

    }

    override fun addNewLiveComment(liveComment: LiveComment, isMine: Boolean) {
        // Appends one row and scrolls to it; posted to the UI thread like the history method.
        activity?.runOnUiThread {
            view?.findViewById<RecyclerView>(R.id.live_player_comments_rv)?.let { commentsRecyclerView ->
                (commentsRecyclerView.adapter as? LiveCommentAdapter)?.let { commentAdapter ->
                    commentAdapter.add(liveComment)
                    commentsRecyclerView.scrollToPosition(commentAdapter.itemCount - 1)
                }
            }
        }
    }

    /**
     * Depends on initUI having set mSettingsButton; before that it does nothing.
     */
    fun setupSettingsButton(context: Context) {
        mSettingsButton?.apply {
            setOnClickListener { openSettings() }
        }
    }

    open fun openSettings() {
        // Open so subclasses can replace how the settings screen is reached.
        startActivity(Intent(context, SettingsActivity::class.java))
    }

    override fun updateProfileInfo(name: String, thumbnail: String) {
        // Uses view!!, so it must be called while the fragment's view exists. The username label
        // shows the share-link form of the name, not the bare name.
        Glide.with(this)
            .load(thumbnail)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter())
            .into(view!!.findViewById<CircleImageView>(R.id.live_stream_avatar_iv))
        view!!.findViewById<TextView>(R.id.live_stream_username_tv).let {
            it.text = getLiveShareLink(name)
        }
    }

    @SuppressWarnings("deprecation")
    override fun scheduleNextInfoCheck() {
        // Schedules a single delayed ping. Without a delay or a ping URL from the presenter
        // nothing is scheduled, and each further ping needs another call, such as the one made on
        // every RECORD state.
        val mPingIntervalDelay = mPresenter.getPingDelay()?.toLong()
        if (mPingIntervalDelay != null) {
            val pingUrl = mPresenter.getPingUrl()
            if (pingUrl != null)
                mPingHandler?.postDelayed(
                    { mPresenter.getLiveInfo(pingUrl) },
                    mPingIntervalDelay
                )
        }
    }

    override fun onLoginIssue() {

    }

    override fun setMaxCommentLength(b: Int) {
        // Replaces the field's filters with one length filter of b characters, so any other filter
        // on it is dropped.
        activity?.runOnUiThread(
            object : Runnable {
                @SuppressWarnings("deprecation")
                override fun run() {
                    val filterArray = arrayOfNulls<InputFilter>(1).apply { set(0, InputFilter.LengthFilter(b)) }
                    view?.findViewById<EditText>(R.id.live_player_comment_et)?.filters = filterArray
                }

            }
        )
    }

    override fun onAllPagesLoaded() {

    }

    override fun onAllPagesReset() {

    }

    /**
     * Puts the username into a fixed path template with no escaping. Both the share action and the
     * profile label use this string.
     */
    fun getLiveShareLink(username: String): String = "m.videosite.example/$username/live"

    override fun showLikeAndCommentUI() {
        Timber.d("showLikeAndCommentUI")
        // Visibility of the social overlay always changes on the UI thread, because callers may be
        // off it.
        activity?.runOnUiThread(
            object : Runnable {
                override fun run() {
                    view?.findViewById<LiveSocialView>(R.id.stream_fragment_social_view)?.visibility = View.VISIBLE
                }
            }
        )
    }

    override fun hideLikeAndCommentUI() {
        activity?.runOnUiThread(
            object : Runnable {
                override fun run() {
                    view?.findViewById<LiveSocialView>(R.id.stream_fragment_social_view)?.visibility = View.GONE
                    // Also hides the soft keyboard, so it does not stay open over a hidden comment
                    // box.
                    hideKeyboard()
                }
            }
        )
    }

    override fun showUserJoined(joinRoomEvent: LiveComment) {
        // A join event is shown as an ordinary comment row, marked as not the user's own.
        addNewLiveComment(joinRoomEvent, false)
    }

    override fun showLikeAnimation() {
        // Emits 1 particle, while showBigLikeAnimation emits 15. Both use at most 100 live
        // particles, a 1300 ms lifetime, an 800 ms fade, speeds of 0.1 to 0.35 and angles of -100
        // to -80 from the like button.
        activity?.runOnUiThread(
            object : Runnable {
                override fun run() {
                    view?.findViewById<ImageButton>(R.id.live_player_like_ib)?.let {
                        ParticleSystem(activity, 100, R.drawable.ic_action_action_favorite, 1_300)
                            .setFadeOut(800)
                            .setSpeedModuleAndAngleRange(0.1f, 0.35f, -100, -80).oneShot(it, 1)
                    }
                }
            }
        )
    }

    override fun showBigLikeAnimation() {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                view?.findViewById<ImageButton>(R.id.live_player_like_ib)?.let {
                    ParticleSystem(activity, 100, R.drawable.ic_action_action_favorite, 1_300)
                        .setFadeOut(800)
                        .setSpeedModuleAndAngleRange(0.1f, 0.35f, -100, -80).oneShot(it, 15)
                }
            }
        }
        )
    }

    override fun toggleLikeUI(b: Boolean) {
        // Only toggles visibility; whether clicks do anything is set separately by
        // toggleLikeFunctionality.
        activity?.runOnUiThread(
            object : Runnable {
                override fun run() {
                    view?.findViewById<ImageButton>(R.id.live_player_like_ib)?.let {
                        it.visibility = if (b) View.VISIBLE else View.GONE
                    }
                }
            }
        )
    }

    override fun toggleLikeFunctionality(b: Boolean) {
        // True installs handlers through setLikeClickAction, which subclasses provide. False
        // removes both the click and long-click listeners.
        activity?.runOnUiThread(
            object : Runnable {
                override fun run() {
                    if (b)
                        setLikeClickAction()
                    else {
                        view?.findViewById<ImageButton>(R.id.live_player_like_ib)?.setOnClickListener(null)
                        view?.findViewById<ImageButton>(R.id.live_player_like_ib)?.setOnLongClickListener(null)
                    }
                }
            }
        )
    }

    override fun toggleCommentRecyclerView(b: Boolean) {
        // Shows or hides only the list; the comment input has its own toggle.
        Timber.d("toggleCommentRecyclerView:[$b]")
        activity?.runOnUiThread(
            object : Runnable {
                override fun run() {
                    view?.findViewById<RecyclerView>(R.id.live_player_comments_rv)?.let {
                        it.visibility = if (b) View.VISIBLE else View.GONE
                    }
                }
            }
        )
    }

    @SuppressWarnings("deprecation")
    override fun toggleCommentEditText(b: Boolean) {
        Timber.d("toggleCommentEditText(), isShow:[$b]")
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                view?.findViewById<LinearLayout>(R.id.live_player_comment_container)?.let {
                    if (b)
                        it.visibility = View.VISIBLE
                    else {
                        hideKeyboard()
                        it.visibility = View.GONE
                    }
                }
            }
        })
    }

    private fun hideKeyboard() {
        activity?.apply {
            UiUtils.hideSoftKeyboard(this)
        }
    }

    open fun onStopCaptureClicked() {
        // Ends the broadcast in order: countdown, connections, streamer, publish-done, pings.
        // releaseStreamer calls releaseConnections again, which does nothing on the now empty map.
        // mIsOnStopCalled then blocks any restart on resume, and the summary view is shown.
        clearCountDownAnimation()
        releaseConnections()
        releaseStreamer()
        mPresenter.onPublishDone()
        releasePingHandler()
        view?.findViewById<ImageButton>(R.id.btn_flip)?.visibility = View.GONE
        view?.findViewById<ImageButton>(R.id.btn_flash)?.visibility = View.GONE
        view?.findViewById<ImageButton>(R.id.btn_controls_more)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.controls_visitcount_tv)?.visibility = View.GONE
        liveTitleTV?.visibility = View.GONE
        view?.findViewById<View>(R.id.live_stream_info_divider)?.visibility = View.GONE
        mIsOnStopCalled = true
        showFinalLiveInfo()
    }

    override fun showLiveDetails() {

    }

    override fun hideLiveDetails() {

    }

    private var mClickCaptureButton: Button? = null
    private var mSettingsButton: ImageButton? = null
    private var mMuteButton: ImageButton? = null
    private var mFlashButton: ImageButton? = null
    /**
     * Local mute flag. Only setMuteState changes it, and isAudioCaptureStarted uses it to accept
     * stopped audio.
     */
    private var mMuted = false
    private var mGlesRootLayout: ViewGroup? = null
    private var mFpsView: TextView? = null

    /**
     * Both capture states start as FAILED until the streamer reports. canConnect needs video
     * STARTED, and the flash button only works while it is.
     */
    internal var mVideoCaptureState = Streamer.CAPTURE_STATE.FAILED
    internal var mAudioCaptureState = Streamer.CAPTURE_STATE.FAILED
    /**
     * Three display slots each, so at most three connections get a name and status row.
     */
    private val mConnectionNameView = arrayOfNulls<TextView>(3)
    private val mConnectionStatusView = arrayOfNulls<TextView>(3)
    /**
     * Set when createConnections succeeds.
     */
    private var mBroadcastStartTime: Long = 0
    /**
     * Runs once a second on the main thread. For each connection in RECORD with statistics, it
     * derives bits per second from the bytes sent since the previous tick. Example: 250,000 bytes
     * over 1000 ms gives 250000 * 8000 / 1000 = 2,000,000 bps. A zero or negative interval records
     * 0.
     */
    var mUpdateStatistics: Runnable = object : Runnable {
        override fun run() {
            when (mStreamer == null) {
                true -> {
                   return
                }
                else -> {}
            }

            when (mConnectionId.keys.isEmpty()) {
                true -> {
                    return
                }
                else -> {}
            }


            for ((key, connection) in mConnectionId.entries) {
                // Connections with no reported state yet are skipped.
                val state = mConnectionState[key] ?: continue

                when (state) {
                    Streamer.CONNECTION_STATE.RECORD -> {

                        val stats = mConnectionStatistics[key] ?: continue
                        val now = System.currentTimeMillis()

                        val bytes = mStreamer?.getBytesSent(key) ?: 0

                        val dt = (now - stats.prevTime)
                        var color = Color.WHITE

                        if (dt > 0) {
                            val db = bytes - stats.prevBytes
                            val bps = db * 8000 / dt
                            stats.bps = bps
                        } else
                            stats.bps = 0

                        stats.prevTime = now
                        stats.prevBytes = bytes
                        // Whole seconds since the last CONNECTED reset startTime.
                        stats.duration = (now - stats.startTime) / 1000
                        // Yellow marks a tick in which either loss counter changed. The stored
                        // counters are then updated, so the next tick goes back to white unless
                        // the loss keeps rising.
                        if (!((stats.audioPacketsLost == mStreamer?.getAudioPacketsLost(key)) &&
                                    stats.videoPacketsLost == mStreamer?.getVideoPacketsLost(
                                key
                            )
                                )
                        ) {
                            val audioPacketsLost = mStreamer?.getAudioPacketsLost(key) ?: 0
                            val videoPacketsLost = mStreamer?.getVideoPacketsLost(key) ?: 0
                            stats.audioPacketsLost = audioPacketsLost
                            stats.videoPacketsLost = videoPacketsLost
                            color = Color.YELLOW
                        }
                        stats.color = color
                    }
                    else -> {
                    }
                }
            }
            val broadcastDuration = (System.currentTimeMillis() - mBroadcastStartTime) / 1000
            updateConnectionInfo()
            // i counts display slots in the map's iteration order, so only the first three ids get
            // a row.
            var i = 0
            for (id in mConnectionId.keys) {
                if (i < mConnectionStatusView.size) {
                    val connection = mConnectionId[id]
                    if (connection != null) {
                        val name = connection.name
                        if (name != null)
                            setConnectionName(i, name)
                    }
                    val stats = mConnectionStatistics[id]
                    if (stats != null) {
                        setConnectionStatus(
                            i,
                            stats.color,
                            "${mFormatter?.bandwidthToString(stats.bps)}, ${mFormatter?.trafficToString(stats.prevBytes)}"
                        )
                    }
                    i++
                }
            }
        }
    }
    /**
     * Audio capture starts only when SCO reaches the connected state while a streamer exists.
     * Other SCO states, or a missing extra read as -1, are ignored.
     */
    var mBluetoothScoStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)
            if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED && mStreamer != null) {
                showToast(getString(R.string.bluetooth_connected))
                mStreamer?.startAudioCapture()
            }
        }
    }
    private var mTimer: Timer? = null
    /**
     * Set when a broadcast ends through onPause or onStopCaptureClicked and never cleared here. It
     * stops onResume from restarting the timer and the receiver.
     */
    var mIsOnStopCalled = false
    /**
     * Inflated from the ViewStub at most once; later calls reuse this view.
     */
    var mFinalLiveInfo: View? = null
    var liveTitleTV: TextView? = null
    /**
     * Decides whether onBroadcastStarted shows the camera flip button.
     */
    var isFrontCameraAvailable = false
    /**
     * -1 means no failure window is open. The first retry run starts it, and a CONNECTED state
     * closes it again.
     */
    var mConnectFailStartTime = -1L

    fun initUI(view: View?) {
        // The cast to TextView is non-null, so view must be given and the layout must contain the
        // fps view. initUI must run before the setup methods that use these fields.
        mFpsView = view?.findViewById<View>(R.id.fps) as TextView
        mConnectionNameView[0] = view?.findViewById(R.id.connection_name)
        mConnectionNameView[1] = view?.findViewById(R.id.connection_name1)
        mConnectionNameView[2] = view?.findViewById(R.id.connection_name2)
        mConnectionStatusView[0] = view?.findViewById(R.id.connection_status)
        mConnectionStatusView[1] = view?.findViewById(R.id.connection_status1)
        mConnectionStatusView[2] = view?.findViewById(R.id.connection_status2)
        mClickCaptureButton = view?.findViewById(R.id.btn_capture)
        mSettingsButton = view?.findViewById(R.id.btn_settings)
        mFlashButton = view?.findViewById(com.norbevex.R.id.btn_flash)
        mMuteButton = view?.findViewById(com.norbevex.R.id.btn_mute)
        mGlesRootLayout = view?.findViewById(R.id.gles_stream_root_layout)
        liveTitleTV = view?.findViewById<TextView>(R.id.controls_caption_btn)?.apply {
            // The current title is pre-filled, except that the no_title placeholder shows as an
            // empty field. With autoDismiss off, the dialog stays open until
            // liveTitleUpdateSuccess dismisses it. Empty input clears the title, and input equal
            // to the presenter's title sends nothing and leaves the dialog open.
            setOnClickListener {
                val currentTitle = liveTitleTV?.text
                MaterialDialog.Builder(activity!!)
                    .title(R.string.live_stream_caption)
                    .autoDismiss(false)
                    .contentGravity(GravityEnum.END)
                    .titleGravity(GravityEnum.END)
                    .buttonsGravity(GravityEnum.END)
                    .content(R.string.live_video_caption_desc)
                    .input(
                        getString(R.string.live_video_caption),
                        if (currentTitle == getString(R.string.no_title)) "" else currentTitle,
                        true
                    ) { dialog, input ->
                        if (input.isNullOrEmpty()) {
                            mPresenter.newUpdateLiveTitle("", dialog)
                        } else if (input != mPresenter.mLiveTitle) {
                            mPresenter.newUpdateLiveTitle(input.toString(), dialog)
                        }
                    }
                    .positiveText(R.string.ok_informal)
                    .show()
            }
        }
    }

    fun setupFlashButton(enable: Boolean) {
        // INVISIBLE keeps the button's space in the layout. When enabled, the torch only toggles
        // while video capture is STARTED.
        if (!enable) mFlashButton?.visibility = View.INVISIBLE
        else mFlashButton?.apply {
            setOnClickListener {
                if (mStreamer != null
                    && mVideoCaptureState == Streamer.CAPTURE_STATE.STARTED
                ) {
                    mStreamer?.toggleTorch()
                }
            }
        }
    }

    fun setupMuteButton() {
        // Clicks do nothing without a streamer or outside a broadcast. The button starts disabled,
        // and createConnections enables it.
        mMuteButton?.setOnClickListener(View.OnClickListener {
            if (mStreamer == null)
                return@OnClickListener

            if (!mBroadcastOn)
                return@OnClickListener

            // The new state is the opposite of the current local mute state.
            mute(!mMuted)
        })

        enableMuteButton(false)
    }

    /**
     * Non-null only after onCreate has run.
     */
    override fun getHandler(): Handler = mHandler!!

    /**
     * Returns true only when capture and network are ready, the presenter has a connection and the
     * streamer accepted it. A rejected connection returns -1 and leaves the map empty. On success
     * it starts optional MP4 recording, enables mute, stamps the start time and resets the
     * connection rows.
     */
    fun createConnections(): Boolean {
        Timber.d("createConnections()")
        if (!canConnect())
            return false

        if (mPresenter.mConnection == null) {
            showToast(getString(R.string.no_uri))
            return false
        }

        val connection = mPresenter.mConnection!!
        createConnection(connection)

        if (mConnectionId.isEmpty())
            return false

        startRecord()
        enableMuteButton(true)
        mBroadcastStartTime = System.currentTimeMillis()

        setConnectionInfo(true)
        return true
    }

    private fun showConnectingIndicator() {
        val connectionCheckTextView = view?.findViewById<TextView>(R.id.connection_check_tv)

        connectionCheckTextView?.let { it ->
            it.visibility = View.VISIBLE
            // Pulses alpha between 0.5 and 1.0 every 500 ms, reversing without end, until
            // hideConnectingTextView clears the animation.
            val statusAnimation = AlphaAnimation(0.5f, 1.0f).apply {
                duration = 500
                startOffset = 20
                repeatMode = Animation.REVERSE
                repeatCount = Animation.INFINITE
            }

            it.startAnimation(statusAnimation)
        }
    }

    fun hideConnectingTextView() {
        // Undoes showConnectingIndicator and also hides the cancel button that
        // showWaitingForRecord revealed.
        view?.findViewById<TextView>(R.id.connection_check_tv)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.connection_check_tv)?.clearAnimation()
        view?.findViewById<MaterialButton>(R.id.live_stream_cancel_connection_check_btn)?.visibility = View.GONE
    }

    fun startAudioCapture() {
        val am = activity?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        if (mStreamer != null && am != null) {
            // In Bluetooth mode only SCO is started, and audio capture begins later in
            // mBluetoothScoStateReceiver. If SCO fails to start, audio never begins, and
            // canConnect then shows the no_bluetooth toast.
            if (mUseBluetooth) {
                try {
                    am.startBluetoothSco()
                } catch (e: Exception) {
                    // SCO start failures are ignored
                }

            } else {
                mStreamer?.startAudioCapture()
            }
        }
    }

    fun startVideoCapture() {
        if (mStreamer == null)
            return
        mStreamer?.startVideoCapture()
    }

    override fun startBroadcastProcess() {
        // Lets the presenter start or stop the broadcast exactly as a capture-button click would.
        broadcastClick()
    }

    fun setupCaptureButton() {
        Timber.d(
            "setupCaptureButton, stream_title_et?.text?:[%s]",
            view?.findViewById<TextInputEditText>(R.id.stream_title_et)?.text
        )

        // The same button both starts and stops the broadcast, depending on mBroadcastOn.
        mClickCaptureButton?.apply {
            setOnClickListener {
                broadcastClick()
            }
        }
    }

    fun enableSettingsButton(enable: Boolean) {
        mSettingsButton?.let {
            it.isEnabled = enable
            // Disabled buttons are dimmed to 0.3 alpha; enableMuteButton uses the same convention.
            it.alpha = if (enable) 1f else 0.3f
        }

    }

    @TargetApi(18)
    fun startRecord() {
        // Recording needs API 18 or later; on older devices the broadcast goes on without an MP4.
        if (Build.VERSION.SDK_INT < 18)
            return

        // MP4 recording
        val shouldRecord = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(
            getString(R.string.pref_mp4rec_key),
            java.lang.Boolean.parseBoolean(getString(R.string.pref_mp4rec_default))
        )
        if (shouldRecord) {
            val f = StorageUtils.newMp4File(activity)
            if (f != null) {
                mStreamer?.startRecord(f)
            }
        }
    }

    @SuppressWarnings("deprecation")
    fun showToast(text: String) {
        if (toast != null) {
            toast?.cancel()
        }
        toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT)
        toast?.show()
    }

    override fun onVideoCaptureStateChanged(state: Streamer.CAPTURE_STATE) {
        Timber.d("onVideoCaptureStateChanged, state=[$state]")
        // The state is stored first, so canConnect and the flash button see it. STARTED notifies
        // the presenter, and STOPPED needs no action. Any other state stops recording and video
        // capture, then shows a dialog only if the fragment is attached and the activity is not
        // finishing. Both dialogs finish the activity.
        mVideoCaptureState = state
        when (state) {
            Streamer.CAPTURE_STATE.STARTED -> {
                mPresenter.onVideoCaptureStarted()
            }

            Streamer.CAPTURE_STATE.STOPPED -> {
            }

            else -> {
                mStreamer?.stopRecord()
                mStreamer?.stopVideoCapture()
                if (isAdded && activity != null && !(activity as Activity).isFinishing) {
                    when {
                        state == Streamer.CAPTURE_STATE.ENCODER_FAIL -> {
                            MaterialDialog.Builder(activity!!).title(R.string.error)
                                .content(R.string.video_status_encoder_fail)
                                .contentGravity(GravityEnum.END)
                                .titleGravity(GravityEnum.END)
                                .buttonsGravity(GravityEnum.END)
                                .positiveText(R.string.ok_informal)
                                .cancelable(false)
                                .onPositive { _, _: DialogAction -> activity?.finish() }
                                .show()
                        }
                        else -> {
                            MaterialDialog.Builder(activity!!)
                                .title(R.string.error)
                                .contentGravity(GravityEnum.END)
                                .titleGravity(GravityEnum.END)
                                .buttonsGravity(GravityEnum.END)
                                .content(R.string.video_status_fail)
                                .positiveText(R.string.ok_informal)
                                .cancelable(false)
                                .onPositive { _, _: DialogAction ->
                                    activity?.finish()
                                }
                                .show()
                        }
                    }
                }
            }
        }


    }

    override fun onAudioCaptureStateChanged(state: Streamer.CAPTURE_STATE) {
        val message = "onAudioCaptureStateChanged, state=$state"
        // Unlike video, an audio failure only stops recording and audio and shows a toast; the
        // screen stays open.
        mAudioCaptureState = state
        when (state) {
            Streamer.CAPTURE_STATE.STARTED -> {
            }
            Streamer.CAPTURE_STATE.STOPPED -> {
            }
            else -> {
                mStreamer?.stopRecord()
                mStreamer?.stopAudioCapture()
                showToast(
                    if (state == Streamer.CAPTURE_STATE.ENCODER_FAIL) getString(R.string.audio_status_encoder_fail)
                    else getString(R.string.audio_status_fail)
                )
            }
        }
    }

    override fun onRecordStateChanged(state: Streamer.RECORD_STATE?) {
        val message = "onRecordStateChanged, state=$state"
        when (state) {
            // Only a failed recording is reported; every other recording state is ignored.
            Streamer.RECORD_STATE.FAILED -> showToast(getString(R.string.err_record_failed))
            else -> {

            }
        }

    }

    override fun onConnectionStateChanged(connectionId: Int, state: Streamer.CONNECTION_STATE, status: Streamer.STATUS) {
        Timber.d(
            "onConnectionStateChanged, connectionId:[%s], state:[%s], status:[%s], mStreamer:[%s], mConnectionId.keys.contains(%s)=%s",
            connectionId,
            state,
            status,
            mStreamer,
            connectionId,
            mConnectionId.keys.contains(connectionId)
        )
        // The live badge and avatar border change for every callback, before the check for whether
        // the id is this screen's own.
        if (state == Streamer.CONNECTION_STATE.RECORD) {
            view?.findViewById<TextView>(R.id.live_stream_indicator_tv)?.visibility = View.VISIBLE
            view!!.findViewById<CircleImageView>(R.id.live_stream_avatar_iv)
                .setBorderColor(ContextCompat.getColor(activity!!, R.color.colorPrimary))
        } else {
            view?.findViewById<TextView>(R.id.live_stream_indicator_tv)?.visibility = View.GONE
            view!!.findViewById<CircleImageView>(R.id.live_stream_avatar_iv)
                .setBorderColor(ContextCompat.getColor(activity!!, R.color.gray))
        }
        // Callbacks after releaseStreamer, or for ids already released, stop here without
        // recording a state.
        if (mStreamer == null || !mConnectionId.keys.contains(connectionId))
            return

        mConnectionState[connectionId] = state

        when (state) {
            // Resets the byte and time baseline, so the first bandwidth sample leaves out bytes
            // sent before the connection came up. It also closes the failure window that
            // RetryRunnable uses.
            Streamer.CONNECTION_STATE.CONNECTED -> {
                val now = System.currentTimeMillis()
                mConnectFailStartTime = -1L
                val stats = mConnectionStatistics[connectionId]
                if (stats != null) {
                    stats.startTime = now
                    stats.prevTime = now
                    stats.prevBytes = mStreamer?.getBytesSent(connectionId) ?: 0
                }
            }
            Streamer.CONNECTION_STATE.RECORD -> {
                // Countdown and publish-started fire only while the presenter is still waiting for
                // the recording to start. The ping is scheduled on every RECORD.
                if (mPresenter.isWaitingForRecord) {
                    startCountDownAnimation()
                    mPresenter.onPublishStarted()
                }
                // check status of the server
                scheduleNextInfoCheck()
            }
            Streamer.CONNECTION_STATE.DISCONNECTED -> {

                // Read before releaseConnection removes the entry. The id was checked against the
                // map above, so the retry's connection!! finds it.
                val connection: Connection? = mConnectionId[connectionId]

                releaseConnection(connectionId)
                showToast(getString(R.string.disconnected_from_server))

                if (status != Streamer.STATUS.AUTH_FAIL) {
                    // retry the dropped connection unless authentication failed
                    mHandler?.postDelayed(RetryRunnable(connection!!), RETRY_TIMEOUT.toLong())
                    mRetryPending.incrementAndGet()
                } else {
                    // Finish live
                    mPresenter.onPublishDone()
                    releasePingHandler()
                }

                // Full teardown happens only when nothing is left to retry. For example, AUTH_FAIL
                // on the only connection leaves no connections and no pending retries.
                if (mConnectionId.isEmpty() && mRetryPending.get() == 0)
                    releaseConnections()
            }
            else -> {
            }
        }
    }

    fun releasePingHandler() {
        Timber.d("releasePingHandler")
        mPingHandler?.removeCallbacks(null)
        // Passing null removes every pending ping runnable and message on this handler.
        mPingHandler?.removeCallbacksAndMessages(null)
    }

    override fun updateViewCount(viewCount: String) {

        // The visit counter becomes visible the first time a count arrives.
        view?.findViewById<TextView>(R.id.controls_visitcount_tv)?.let { tv ->
            tv.visibility = View.VISIBLE
            tv.text = viewCount
        }
    }

    fun createConnection(connection: Connection): Int {
        val propConnection = ConnectionConfig()
        propConnection.uri = connection.url
        Timber.d("createConnection(), url:[${propConnection.uri}]")
        // Mode and auth are ordinals into the Streamer enums, so an out-of-range number throws.
        propConnection.mode = Streamer.MODE.values()[connection.mode]
        propConnection.auth = Streamer.AUTH.values()[connection.auth]
        propConnection.username = connection.username
        propConnection.password = connection.password
        // -1 when there is no streamer or the streamer refuses the connection. Only a real id is
        // recorded, together with fresh statistics.
        val connectionId = mStreamer?.createConnection(propConnection) ?: -1
        if (connectionId != -1) {
            mConnectionId.put(connectionId, connection)
            mConnectionStatistics.put(connectionId, ConnectionStatistics())
        }

        return connectionId
    }

    fun releaseConnection(connectionId: Int) {
        Timber.d("releaseConnection(), connectionId:[$connectionId]")
        // With no streamer, or with id -1, nothing is removed and the streamer is not asked to
        // release anything.
        if (mStreamer != null && connectionId != -1) {
            mConnectionId.remove(connectionId)
            mConnectionState.remove(connectionId)
            mConnectionStatistics.remove(connectionId)
            mStreamer?.releaseConnection(connectionId)
        }

        updateConnectionInfo()
    }

    fun releaseConnections() {
        Timber.d("releaseConnections")

        // Cleared first, so any RetryRunnable still queued runs without reconnecting.
        mBroadcastOn = false

        for (id in mConnectionId.keys)
            releaseConnection(id)

        mRetryPending.set(0)
        // Also hides the capture button, turns settings back on, stops recording, unmutes if
        // needed and resets the connection rows.
        mClickCaptureButton?.visibility = View.INVISIBLE
        enableSettingsButton(true)
        mStreamer?.stopRecord()

        if (mMuted)
            mute(false)

        enableMuteButton(false)
        setConnectionInfo(false)
    }

    fun fillAudioConfig(): AudioConfig {
        // Every audio parameter comes from the stored settings at the moment of the call.
        val ac = AudioConfig()
        ac.sampleRate = SettingsUtils.sampleRate(activity)
        ac.channelCount = SettingsUtils.channelCount(activity)
        ac.audioSource = SettingsUtils.audioSource(activity)
        ac.bitRate = SettingsUtils.audioBitRate(activity)
        return ac
    }

    override fun canHandle(): Boolean {
        Timber.d("canHandle(), mBroadcastOn:[$mBroadcastOn]")
        // Back presses are consumed only during a broadcast, and the user is asked to confirm
        // ending it.
        if (mBroadcastOn) {
            confirmLiveFinish()
            return true
        }
        return false
    }

    fun enableMuteButton(enable: Boolean) {
        mMuteButton?.let {
            it.isEnabled = enable
            it.alpha = if (enable) 1f else 0.3f
        }
    }

    fun updateConnectionInfo() {
        mConnectionId.size
    }

    fun canConnect(): Boolean {
        Timber.d("canConnect(), mStreamer:[$mStreamer]")
        if (mStreamer == null)
            return false

        // Ready means video STARTED and audio either STARTED or STOPPED while muted. When not
        // ready, the user gets one message: a dialog that ends the screen if video failed, a
        // Bluetooth toast if SCO audio is missing, and otherwise a please-wait toast.
        val isStreamerReady = (mVideoCaptureState == Streamer.CAPTURE_STATE.STARTED && isAudioCaptureStarted())
        Timber.d("canConnect(), isStreamerReady:[$isStreamerReady]")
        if (!isStreamerReady) {
            val audioState = "AudioCaptureState=$mAudioCaptureState"
            val videoState = "VideoCaptureState=$mVideoCaptureState"

            when {
                //region VideoCaptureState: Failed
                mVideoCaptureState == Streamer.CAPTURE_STATE.FAILED ->
                    MaterialDialog.Builder(activity!!)
                        .title(R.string.live_show)
                        .content(R.string.camera_encoder_failed)
                        .contentGravity(GravityEnum.END)
                        .titleGravity(GravityEnum.END)
                        .buttonsGravity(GravityEnum.END)
                        .positiveText(R.string.exit)
                        .cancelable(false)
                        .onPositive { _, _ ->
                            activity?.finish()
                        }
                        .show()
                //endregion
                //region Bluetooth Mode is enabled but audio capture is not running
                mUseBluetooth && !isAudioCaptureStarted() ->
                    showToast(getString(R.string.no_bluetooth))
                //endregion
                else ->
                    showToast(getString(R.string.please_wait_))
            }
            return false
        }

        // The network check runs only after capture is ready.
        if (!isConnected()) {
            showToast(getString(R.string.not_connected))
            return false
        }
        return true
    }

    override fun clearComments() {
        activity?.runOnUiThread(
            object : Runnable {
                override fun run() {
                    (view?.findViewById<RecyclerView>(R.id.live_player_comments_rv)?.adapter as? LiveCommentAdapter)?.clear()
                }

            }
        )
    }

    fun isConnected(): Boolean {
        // Without the network-state permission this assumes a connection and returns true.
        return if (PermissionChecker.checkSelfPermission(
                activity!!,
                Manifest.permission.ACCESS_NETWORK_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val cm = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val activeNetwork = cm?.activeNetworkInfo
            activeNetwork != null && activeNetwork.isConnected
        } else true
    }

    fun isAudioCaptureStarted(): Boolean {
        val state = mAudioCaptureState
        // && binds tighter than ||, so this is STARTED, or STOPPED while muted. Example: muted
        // with audio STOPPED returns true, and unmuted with audio STOPPED returns false.
        return state == Streamer.CAPTURE_STATE.STARTED || state == Streamer.CAPTURE_STATE.STOPPED && mMuted
    }

    fun mute(mute: Boolean) {
        Timber.d("mute(): [$mute]")
        val audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        val intent = Intent(Intent.ACTION_MEDIA_BUTTON)
        // Sends an ordered media-button broadcast with a headset-hook key-up event, delivered only
        // to receivers holding the named permission, then records the new state locally without
        // waiting for any result.
        intent.putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK))
        activity?.baseContext?.sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED")
        setMuteState(mute)
    }

    fun setMuteState(state: Boolean) {
        // Changes the flag, swaps the icon and shows a toast; it does not touch the audio itself.
        mMuted = state
        if (mMuted) {
            mMuteButton?.alpha = 1f
            mMuteButton?.setImageResource(R.drawable.ic_action_volume_off)
            Toast.makeText(activity, R.string.live_muted, Toast.LENGTH_SHORT).show()
        } else {
            mMuteButton?.alpha = 1f
            Toast.makeText(activity, R.string.live_unmuted, Toast.LENGTH_SHORT).show()
            mMuteButton?.setImageResource(R.drawable.ic_action_volume_up)
        }
    }

    fun isMuted(): Boolean? {
        val am = activity?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // Reads the system microphone mute. It returns null when there is no activity or no audio
        // service, and onPause treats null as not muted.
        return am?.isMicrophoneMute
    }


    fun releaseStreamer() {
        // Pings are cleared even when there is no streamer. After that, connections, recording,
        // audio and video are stopped before the streamer is released and dropped.
        releasePingHandler()
        if (mStreamer == null)
            return

        releaseConnections()

        mStreamer?.stopRecord()
        mStreamer?.stopAudioCapture()
        mStreamer?.stopVideoCapture()
        mStreamer?.release()
        mStreamer = null

    }

    override fun setLikeClickAction() {

    }

    fun onBroadcastStarted() {
        // Switches the screen to live mode. The setup form is hidden, the camera controls and
        // title appear, and the capture button takes the end-live look. The flip button only
        // appears if a front camera exists. The presenter is notified last.
        view?.findViewById<RelativeLayout>(R.id.stream_initial_info_container)?.visibility = View.GONE
        mFlashButton?.visibility = View.VISIBLE
        mPresenter.shouldShowCameraControls = true
        Timber.d("isFrontCameraAvailable:[$isFrontCameraAvailable]")
        if (isFrontCameraAvailable) {
            view!!.findViewById<ImageButton>(R.id.btn_flip).visibility = View.VISIBLE
        }
        view?.findViewById<ImageButton>(R.id.btn_controls_more)?.visibility = View.VISIBLE
        liveTitleTV?.visibility = View.VISIBLE
        view?.findViewById<View>(R.id.live_stream_info_divider)?.visibility = View.VISIBLE
        view?.findViewById<MaterialButton>(R.id.start_live_btn)?.visibility = View.INVISIBLE
        mClickCaptureButton?.setBackgroundResource(R.drawable.btn_end_live_bg)
        mClickCaptureButton?.visibility = View.VISIBLE
        mPresenter.onLiveBroadcastStarted()
    }

    override fun showFinalLiveInfo() {
        // Stops the live socket before showing the summary, so no further comments or likes
        // arrive.
        hideCommentToggleDialog()
        mPresenter.liveSocketHelper?.stop()
        // A ViewStub can inflate only once, so the result is kept and reused.
        if (mFinalLiveInfo == null) {
            val viewStub = view?.findViewById<ViewStub>(R.id.final_info_viewstub)
            mFinalLiveInfo = viewStub?.inflate()
        }
        view?.findViewById<MaterialButton>(R.id.start_live_btn)?.visibility = View.GONE
        // The summary fields are filled only when the presenter has a publish-done status. An
        // empty title shows the no_title string.
        mPresenter.mPublishDoneStatus?.run {
            view?.findViewById<LinearLayout>(R.id.view_final_live_info_container)?.visibility =
                View.VISIBLE
            view!!.findViewById<TextView>(R.id.view_final_live_info_duration_tv).text =
                    video_time.timeConversion()


            view!!.findViewById<TextView>(R.id.view_final_live_info_title_tv).text =
                    if (title.isNullOrEmpty()) getString(R.string.no_title)
                    else title
            view!!.findViewById<ImageView>(R.id.live_finalinfo_right_quote_marker_iv).visibility =
                View.VISIBLE
            view!!.findViewById<ImageView>(R.id.live_finalinfo_left_quote_marker_iv).visibility =
                View.VISIBLE
            view!!.findViewById<TextView>(R.id.view_final_live_info_onlinecnt_tv).text =
                    total_cnt.toString()

        }

    }

    fun showWaitingForRecord() {

        // The flag is set before the form is hidden, so a RECORD callback arriving later starts
        // the countdown.
        mPresenter.isWaitingForRecord = true

        val requiredViews = arrayListOf<View>()
        view?.findViewById<LinearLayout>(R.id.stream_live_link_container)?.let {
            requiredViews.add(it)
        }
        view?.findViewById<SabaTextInputLayout>(R.id.stream_title_et_container)?.let {
            requiredViews.add(it)
        }

        view?.findViewById<MaterialButton>(R.id.start_live_btn)?.let {
            requiredViews.add(it)
        }
        view?.findViewById<MaterialProgressBar>(R.id.live_init_check_progress)?.let {
            requiredViews.add(it)
        }
        requiredViews.forEach { it.visibility = View.GONE }
        view?.findViewById<MaterialButton>(R.id.live_stream_cancel_connection_check_btn)?.visibility = View.VISIBLE

        showConnectingIndicator()
    }

    override fun showConnectionQualifyStarted() {
        showWaitingForRecord()
    }

    override fun showConnectionQualifyFinished() {

    }

    override fun showConnectionQualifyFailed(msg: Int) {
        // Try again re-clicks the start button and runs its listener again, while cancel finishes
        // the activity.
        showConnectionQualifyFailed(getString(msg))
    }

    override fun showConnectionQualifyFailed(msg: String) {
        MaterialDialog.Builder(activity!!)
            .title(R.string.live_show)
            .content(msg)
            .cancelable(false)
            .positiveText(R.string.try_again)
            .negativeText(R.string.cancel)
            .contentGravity(GravityEnum.END)
            .titleGravity(GravityEnum.END)
            .buttonsGravity(GravityEnum.END)
            .onPositive { dialog, which -> view?.findViewById<MaterialButton>(R.id.start_live_btn)?.performClick() }
            .onNegative { dialog, which ->
                activity?.finish()
            }
            .show()
    }

    override fun setStreamButtonClickListener(b: CheckBitRate) {
        view?.findViewById<MaterialButton>(R.id.start_live_btn)?.let {
            // The title is read when the button is clicked, not when the listener is installed,
            // and it is passed with b to the presenter.
            it.setOnClickListener {
                mPresenter.onStartCaptureClicked(view!!.findViewById<TextInputEditText>(R.id.stream_title_et).text?.toString(),b)
            }
        }

    }

    override fun liveTitleUpdateSuccess(text: String, newTitle: String, dialog: MaterialDialog) {
        // Dismissing here is needed because the caption dialog was built with autoDismiss off. An
        // empty title shows the write_live_caption prompt.
        dialog.dismiss()
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
        liveTitleTV?.let {
            it.text = if (newTitle.isEmpty()) getString(R.string.write_live_caption) else newTitle
        }
    }

    override fun liveTitleUpdateSuccessStartCapture(newTitle: String) {
        // Unlike liveTitleUpdateSuccess, the text is set as given, with no empty-title prompt.
        liveTitleTV?.let {
            it.text = newTitle
        }
    }

    /**
     * One reconnect attempt for a dropped connection, posted to mHandler.
     */
    inner class RetryRunnable(
        val connection: Connection
    ) : Runnable {

        override fun run() {
            Timber.d(
                "run(), mConnectFailStartTime:[%d], mRetryPending:[%d], mBroadcastOn:[%b]",
                mConnectFailStartTime, mRetryPending.get(), mBroadcastOn
            )
            // The first run opens the failure window, and only a CONNECTED state closes it again.
            if (mConnectFailStartTime == -1L)
                mConnectFailStartTime = System.currentTimeMillis()

            // Lowered before any new post, so the count only includes attempts still waiting in
            // the queue.
            mRetryPending.decrementAndGet()
            var connectionId = -1
            if (mBroadcastOn) {
                val canConnect = canConnect()
                if (canConnect) connectionId = createConnection(connection)
                // The time limit is checked before success. For example, with an idle delay of
                // 10000, runs about 3000 ms apart reach differences of 0, 3000, 6000, 9000 and
                // 12000. The fifth run ends the broadcast with an error even if its attempt
                // succeeded.
                val timeDiff = System.currentTimeMillis() - mConnectFailStartTime
                when {
                    timeDiff > mPresenter.getIdleDelay() -> {
                        Timber.d("run(), Notify_USER_CONNECTION_DROPPED")
                        mHandler?.post(object : Runnable {
                            override fun run() {
                                onChangeStatusError(
                                    SlimError(
                                        404, getString(R.string.live_show),
                                        getString(R.string.please_check_internet_connection)
                                    )
                                )
                            }
                        })

                        return
                    }
                    // A failed attempt that is still within the time limit schedules one more run
                    // and counts it as pending.
                    connectionId == -1 -> {
                        Timber.d(
                            "run(), timeDiff:[$timeDiff], idleDelay:[${mPresenter.getIdleDelay()}]"
                        )
                        mHandler?.postDelayed(RetryRunnable(connection), RETRY_TIMEOUT.toLong())
                        mRetryPending.incrementAndGet()
                    }
                }
            }
            Timber.d(
                "run(), mRetryPending:[$mRetryPending], mBroadcastOn:[$mBroadcastOn], connectionId:[$connectionId], "
            )
        }
    }

    fun setConnectionInfo(show: Boolean) {
        // Showing resets only as many rows as there are connections, and hiding resets all three.
        // Every row is hidden either way; status text reads connecting when showing and is empty
        // otherwise.
        val connectionCount = if (show) mConnectionId.size else 3
        for (i in 0 until connectionCount) {
            with(mConnectionNameView[i]) {
                if (this != null) {
                    setTextColor(Color.WHITE)
                    text = ""
                    visibility = View.GONE
                }

            }
        }

        for (i in 0 until connectionCount) {
            with(mConnectionStatusView[i]) {
                if (this != null) {
                    setTextColor(Color.WHITE)
                    text = if (show) getString(R.string.connecting) else ""
                    visibility = View.GONE
                }
            }
        }

    }

    fun setConnectionName(idx: Int, text: String) {
        mConnectionNameView[idx]
    }

    fun setConnectionStatus(idx: Int, color: Int, text: String) {
        mConnectionStatusView[idx]
    }

    open fun broadcastClick() {
        // Starts the broadcast when off and asks for confirmation when on. mBroadcastOn becomes
        // true and settings are locked only if createConnections succeeds.
        Timber.d("broadcastClick(), mStreamer:[$mStreamer], mBroadcastOn:[$mBroadcastOn]")
        if (mStreamer == null)
            return
        if (!mBroadcastOn) {
            if (createConnections()) {
                mBroadcastOn = true
                enableSettingsButton(false)
            }
        } else {
            confirmLiveFinish()
        }
    }

    open fun confirmLiveFinish() {
        // The positive button only dismisses and the broadcast continues. The negative button ends
        // the broadcast through onStopCaptureClicked.
        MaterialDialog.Builder(activity!!)
            .content(R.string.live_finish_confirm)
            .contentGravity(GravityEnum.END)
            .titleGravity(GravityEnum.END)
            .buttonsGravity(GravityEnum.END)
            .positiveText(R.string.ill_continue)
            .negativeText(R.string.disconnect_live)
            .onNegative { dialog, which -> this@BaseStreamFragment.onStopCaptureClicked() }
            .show()
    }
}
