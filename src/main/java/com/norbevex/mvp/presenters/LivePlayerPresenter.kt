/*
 * Drives a live-stream player screen. It loads the stream's info once through a use case, then
 * takes status pushes from a LiveSocketHelper, and sends each status (connected, nolive, ended) to
 * a weakly held LivePlayerView. Both paths compare the new status with lastLiveStatus through
 * isStatus, so UI switches, player release and source choice happen only when the status changes.
 * The chosen stream URLs and mSourceType are shared with buildMediaSource, retryPlayBack and
 * switchPlayerType. The expected order is attachView, init, loadInitialLiveInfo, then
 * onStart/onStop around visibility, and detachView last.
 */
package com.norbevex.mvp.presenters

import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import com.norbevex.R
import com.norbevex.commons.LIVE_STATUS_TYPE
import com.norbevex.commons.LIVE_STATUS_TYPE.connected
import com.norbevex.commons.LIVE_STATUS_TYPE.ended
import com.norbevex.commons.LIVE_STATUS_TYPE.nolive
import com.norbevex.commons.LiveStat
import com.norbevex.commons.LiveStatus
import com.norbevex.commons.LiveStatusAttrs
import com.norbevex.commons.NewLiveItem
import com.norbevex.commons.NewLiveOneResponse
import com.norbevex.domain.GetLiveInfoUsecase
import com.norbevex.domain.GetNewLiveInfoUsecase
import com.norbevex.model.User
import com.norbevex.models.entities.LiveComment
import com.norbevex.mvp.views.LivePlayerView
import com.norbevex.utils.EventLogger
import com.norbevex.utils.LiveMockHelper
import com.norbevex.utils.LiveSocketHelper
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.gson.Gson
import com.garrinix.androidcore.commons.ErrorHandler
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.socket.client.Socket
import java.lang.ref.WeakReference
import java.net.UnknownHostException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeUnit.DAYS
import java.util.concurrent.TimeUnit.HOURS
import java.util.concurrent.TimeUnit.MINUTES
import javax.inject.Inject
import okhttp3.OkHttpClient
import org.json.JSONObject
import timber.log.Timber

/**
 * The injected use cases fetch the live info, and okHttpClient is handed to each LiveSocketHelper
 * built in initSocket.
 */
class LivePlayerPresenter @Inject constructor(private val mGetLiveInfoResponseUsecase: GetLiveInfoUsecase,
                                              private val mGetNewLiveInfoUsecase: GetNewLiveInfoUsecase,
                                              private val gson: Gson,
                                              private val okHttpClient: OkHttpClient) : BasePresenter {
    private val commentEvent = "comment"
    private val likeEvent = "like"
    private val bigLikeEvent = "biglike"
    private val userJoinedEvent = "user_joined"
    val ACTION_JOIN_ROOM = "join_room"
    private val liveCommentEvent = "comment"

    /**
     * Holds the last rtmp URL chosen by applyLiveResponse or applyLiveItem; it is written only
     * when rtmp is the source picked.
     */
    var mRTMPSource: String = ""
    /**
     * Holds the last hls URL picked; buildMediaSource also parses it for the "dash" type.
     */
    var mHLSSource: String = ""
    /**
     * Only "hls" and "rtmp" are ever assigned in this class; buildMediaSource also recognises
     * "dash".
     */
    var mSourceType: String = "hls"
    /**
     * Makes switchPlayerType swap sources only once; after that it shows an error instead.
     */
    var isPlayerUnrecognizedInputFormatExceptionHappened: Boolean = false
    var mInvalidSourceRetryCount = 4
    /**
     * Retry budget for onTimeoutOccured: with 3, the first three timeouts reset and replay, and
     * the fourth shows the bad-network error.
     */
    var mTimeoutRetryCount = 3

    /**
     * Last cover URL sent to the view, so updateLiveCover does not resend the same one; it is
     * cleared whenever the status type changes.
     */
    var mLastLiveCover: String? = null
    /**
     * True only while the most recently applied status is connected.
     */
    var mCanPlayMedia: Boolean = false
    var mCountDownTimer: CountDownTimer? = null

    private var initialLoadDisposable: Disposable? = null
    private var disposable: Disposable? = null


    /**
     * Held weakly so the presenter does not keep the view alive; each view call is null-safe and
     * is silently skipped once the reference is cleared.
     */
    var mViewReference: WeakReference<LivePlayerView>? = null

    var liveCode = ""
    var username = ""
    var hasLoadedSources = false
    /**
     * Target start time in epoch milliseconds, compared against System.currentTimeMillis by
     * startCountDownTimer; null means no countdown.
     */
    var mLastComingSoonTime: Long? = null

    /**
     * Builds the current user's name and token for socket headers, putting empty strings when no
     * user is signed in; it is rebuilt on every call, so it follows sign-in changes.
     */
    private fun buildUserParams(): JSONObject {
        val currentUser = User.getCurrentUser()
        return JSONObject().apply {
            put(usernameKey, currentUser?.userName ?: "")
            put(tokenKey, currentUser?.tokan ?: "")
        }
    }

    /**
     * Only "top" shows the top profile; null or any other value falls back to the bottom profile.
     */
    private fun toggleProfileView(position: String?) {
        when (position) {

            "top" -> {
                mViewReference?.get()?.hideBottomProfile()
                mViewReference?.get()?.showTopProfile()
            }

            else -> {
                mViewReference?.get()?.hideTopProfile()
                mViewReference?.get()?.showBottomProfile()
            }

        }
    }


    /**
     * Mutates the given object in place and returns that same object, since JSONObject.put returns
     * the receiver.
     */
    fun appendHeader(emitArg: JSONObject): JSONObject {
        return emitArg.put(headerKey, buildUserParams())
    }

    /**
     * These keys are read only by methods called after construction, so their place below those
     * methods does not matter.
     */
    private val usernameKey = "luser"
    private val tokenKey = "ltoken"
    private val headerKey = "header"
    private val dataKey = "data"
    private val keyName = "key"

    /**
     * The cast throws if the view is not a LivePlayerView.
     */
    override fun attachView(view: BaseView) {
        this.mViewReference = WeakReference(view as LivePlayerView)
    }

    /**
     * "dash" and "hls" both read mHLSSource; any other type, including "rtmp", goes through
     * ExtractorMediaSource with mRTMPSource.
     */
    fun buildMediaSource(mediaDataSourceFactory: DataSource.Factory,
                         mainHandler: Handler?,
                         eventLogger: EventLogger?): MediaSource {

        return when (mSourceType) {

            "dash" -> {
                DashMediaSource.Factory(mediaDataSourceFactory).createMediaSource(
                    Uri.parse(mHLSSource))
            }

            "hls" -> {
                HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(
                    Uri.parse(mHLSSource))
            }

            else -> {
                ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(
                    Uri.parse(mRTMPSource))
            }
        }
    }

    /**
     * Clears the view, disposes both subscriptions and tears down the socket helper, which stops
     * further socket callbacks from reaching the view.
     */
    override fun detachView() {
        this.mViewReference?.clear()
        initialLoadDisposable?.dispose()
        disposable?.dispose()
        if (liveSocketHelper != null)
            liveSocketHelper?.teardown()
    }

    /**
     * Must run before loadInitialLiveInfo, because both values are passed to the use case there.
     */
    fun init(liveCode: String, username: String) {
        this.liveCode = liveCode
        this.username = username
    }

    /**
     * A null previous time and a null new time count as unchanged; any non-null time differs from
     * a null previous one.
     */
    fun isComingSoonDateChanged(newComingSoonDate: Long?): Boolean {
        return (newComingSoonDate != mLastComingSoonTime)
    }

    /**
     * The view sees onLoadStarted on subscribe and onLoadFinished on either outcome. On success
     * the server's live code, rotation flag and socket settings are applied before the status
     * itself.
     */
    fun loadInitialLiveInfo() {
        initialLoadDisposable = mGetNewLiveInfoUsecase.execute(liveCode, username, mSourceType)
            .doOnSubscribe { mViewReference?.get()?.onLoadStarted() }
            .doOnError { mViewReference?.get()?.onLoadFinished() }
            .doOnSuccess { mViewReference?.get()?.onLoadFinished() }
            .subscribe(
                {

                    //  update liveCode
                    it.data?.live_code?.let {
                        // This is updated before initSocket below, so the socket helper is built
                        // with the server's code and not the one passed to init.
                        this.liveCode = it
                    }

                    // A missing rotatable flag is treated as false, so the orientation stays
                    // locked.
                    if (it.data?.rotatable ?: false) {
                        mViewReference?.get()?.unlockScreenOrientation()
                    }

                    // A socket is created only when both oneping and its socket_server are
                    // present; otherwise liveSocketHelper stays null, and every send, start and
                    // stop call becomes a no-op.
                    it.data?.oneping?.let { oneping ->
                        oneping.socket_server?.let {
                            initSocket(it, oneping.periodInMillis)
                            liveSocketHelper?.start()
                        }
                    }

                    // The status is applied after the socket starts, so
                    // onSuccessfulChannelSubscribe may run before or after the connected branch;
                    // hasPendingLikeAndCommentShow covers both orders.
                    applyLiveResponse(it)
                },
                { throwable ->
                    Timber.e(throwable, " loadInfo")

                    // A missing host is reported as a lost connection; every other error goes
                    // through ErrorHandler.parseError.
                    when (throwable) {

                        is UnknownHostException -> mViewReference?.get()?.showNoInternetConnectionError()
                        else -> {
                            mViewReference?.get()?.onLoadFailed(ErrorHandler.parseError(throwable))
                            mViewReference?.get()?.onLoadFinished()
                        }
                    }
                })
    }

    /**
     * False while no status has been applied yet.
     */
    fun isConnected(): Boolean {
        return lastLiveStatus?.type == connected
    }

    fun isLiveFinished(): Boolean {
        return lastLiveStatus?.type == ended
    }

    /**
     * Returns true when the ended dialog was shown, meaning the case is handled; false leaves it
     * to the caller.
     */
    fun onInvalidResponseCodeReceived(): Boolean {

        if (isLiveFinished()) {

            mViewReference?.get()?.showLiveEndedDialog(lastLiveStatus?.attributes?.text)
            return true
        }

        return false
    }

    /**
     * Toggled by onRootViewTouched; the like and big-like socket callbacks animate only while it
     * is true.
     */
    var isAdditionalInfoBeingShown: Boolean = true



    /**
     * Taps toggle the details only while connected; in any other status they are ignored.
     */
    fun onRootViewTouched() {

        if (lastLiveStatus?.type != connected) return

        if (isAdditionalInfoBeingShown) {
            mViewReference?.get()?.hideLiveDetails()
            isAdditionalInfoBeingShown = false

        } else {
            mViewReference?.get()?.showLiveDetails()
            isAdditionalInfoBeingShown = true
        }
    }

    /**
     * Restores what onStop paused. The countdown restarts only in nolive with a known target time,
     * and the refresh ping is rescheduled unless the live has ended or mPingDelay is not positive.
     */
    override fun onStart() {
        if (lastLiveStatus?.type == nolive) {


            // The remaining time is recomputed from the clock in startCountDownTimer, so time
            // spent stopped is not added back.
            mLastComingSoonTime?.let {
                startCountDownTimer()

            }

        }

        if (lastLiveStatus?.type != ended && mPingDelay > 0) {
            mViewReference?.get()?.reinitHandlerIfNeeded()
            mViewReference?.get()?.scheduleNextRefreshLive(mPingDelay)
        }

        // The socket is restarted for every status except ended.
        if (!isLiveFinished())
            liveSocketHelper?.start()
    }

    /**
     * Stops the socket, clears shown comments, cancels the countdown and drops pending refresh
     * pings.
     */
    override fun onStop() {
        liveSocketHelper?.stop()
        mViewReference?.get()?.clearComments()

        //  pause countdown timer
        stopCountDownTimer()

        //  remove all pending schedules
        mViewReference?.get()?.clearPingSchedules()
    }

    /**
     * Each timeout resets the player and replays the current source until mTimeoutRetryCount
     * reaches zero.
     */
    fun onTimeoutOccured() {
        if (mTimeoutRetryCount > 0) {
            mTimeoutRetryCount--
            mViewReference?.get()?.resetPlayer()
            retryPlayBack()

        } else {

            mViewReference?.get()?.showBadNetworkConditionError()
        }
    }

    /**
     * Replays the URL of the current source type; for "dash" or any other type it does nothing.
     */
    fun retryPlayBack() {
        when (mSourceType) {

            "hls" -> {
                mViewReference?.get()?.setPlayerSource(mHLSSource)
            }

            "rtmp" -> {
                mViewReference?.get()?.setPlayerSource(mRTMPSource)
            }

        }
    }

    /**
     * Sending is delegated to the socket helper; without a socket, nothing is sent.
     */
    fun sendLiveComment(commentText: CharSequence?) {
        liveSocketHelper?.comment(commentText)
    }

    fun sendLiveLike() {
        liveSocketHelper?.like()
    }

    fun sendLongLiveLike() {
        liveSocketHelper?.bigLike()
    }

    /**
     * Clearing isClockTicking lets the next updateComingSoon call restart the timer even when the
     * target time is unchanged.
     */
    fun stopCountDownTimer() {
        isClockTicking = false
        mCountDownTimer?.cancel()
    }

    /**
     * Set on every tick and cleared by stopCountDownTimer and onFinish.
     */
    var isClockTicking = false

    /**
     * On the first call it swaps hls and rtmp and plays the other URL. Every later call only shows
     * the source-failed error. With any other source type the flag is still set, but nothing is
     * played.
     */
    fun switchPlayerType() {

        Timber.d(
            "switchPlayerType(), mSourceType:[%s], isPlayerUnrecognizedInputFormatExceptionHappened:[%b], mRTMPSource:[%s], mHLSSource:[%s]",
            mSourceType,
            isPlayerUnrecognizedInputFormatExceptionHappened,
            mRTMPSource,
            mHLSSource)

        when (isPlayerUnrecognizedInputFormatExceptionHappened) {
            false -> {
                isPlayerUnrecognizedInputFormatExceptionHappened = true
                when (mSourceType) {

                    "hls" -> {
                        mSourceType = "rtmp"
                        mViewReference?.get()?.setPlayerSource(mRTMPSource)
                    }

                    "rtmp" -> {
                        mSourceType = "hls"
                        mViewReference?.get()?.setPlayerSource(mHLSSource)
                    }
                }
            }
            else -> {

                mViewReference?.get()?.showSourceFailedError()
                return
            }
        }
    }

    /**
     * Refreshes the header fields from a live item and shows a dialog only when
     * hasEncounteredInvalidResponse is set. It does not change lastLiveStatus.
     */
    fun updateNewLiveUI(liveChannel: NewLiveItem) {

        Timber.d(
            "status:[%s], url:[%s]",
            liveChannel.live_status,
            liveChannel.stream_line?.hls)

        mViewReference?.get()?.showLiveStatus(liveChannel.live_status,
                                              "${lastLiveStatus?.type}->${liveChannel.live_status}")

        mViewReference?.get()?.setLiveName(liveChannel.title ?: "")
        mViewReference?.get()?.setVisitorsCount(liveChannel.stat?.online_cnt?.toString() ?: "")
        // Unlike the apply methods, the username is preferred here over the profile name.
        mViewReference?.get()?.setUsername(
            liveChannel.profile?.username ?: liveChannel.profile?.name ?: "@")
        mViewReference?.get()?.updateUserAvatar(liveChannel.profile?.pic_m ?: liveChannel.thumb_mobile)

        when (liveChannel.live_status.type) {

            connected -> {

                if (hasEncounteredInvalidResponse) {
                    mViewReference?.get()?.clearPingSchedules()

                    mViewReference?.get()?.showServerIssueDialog()
                }

            }

            nolive -> {

                if (hasEncounteredInvalidResponse) {
                    mViewReference?.get()
                        ?.showLiveEndedDialog(liveChannel.live_status.attributes?.text)
                }
            }

            else -> {}

        }

    }

    /**
     * Delay passed to scheduleNextRefreshLive in onStart; zero or a negative value skips
     * scheduling.
     */
    var mPingDelay: Long = 2000
    /**
     * Written at the very end of each apply method, so during an apply isStatus compares against
     * the previous status.
     */
    var lastLiveStatus: LiveStatus? = null
    var hasEncounteredInvalidResponse = false

    /**
     * Before any status is stored, this is false for every non-null type, so the first status
     * counts as a change.
     */
    private fun isStatus(comingSoon: LIVE_STATUS_TYPE?): Boolean {
        return comingSoon == lastLiveStatus?.type
    }

    var mSocket: Socket? = null
    /**
     * Null until initSocket runs, which happens only when the initial load returns socket
     * settings.
     */
    var liveSocketHelper: LiveSocketHelper? = null

    /**
     * Builds a socket helper with the current liveCode and routes its callbacks to the view.
     * Online-count and status pushes are moved to the main thread first; the other callbacks call
     * the view on whatever thread the helper uses.
     */
    private fun initSocket(serverUrl: String, periodInMillis: Long) {


        liveSocketHelper = LiveSocketHelper(okHttpClient,
                                            serverUrl,
                                            periodInMillis,
                                            liveCode,
                                            false)


        // Losing the socket hides the like and comment controls.
        liveSocketHelper?.onDisconnectCallBack = returnFunc@{
            mViewReference?.get()?.hideLikeAndCommentUI()
            return@returnFunc
        }


        liveSocketHelper?.onComment = { it, isSentFromClient ->

            mViewReference?.get()?.addNewLiveComment(it, isSentFromClient)
        }

        // Likes animate only while the live details are visible.
        liveSocketHelper?.onLike = {
            if (isAdditionalInfoBeingShown)
                mViewReference?.get()?.showLikeAnimation()
        }

        liveSocketHelper?.onBigLike = {
            if (isAdditionalInfoBeingShown)
                mViewReference?.get()?.showBigLikeAnimation()
        }

        liveSocketHelper?.onNewUserJoined = {
            mViewReference?.get()?.showUserJoined(it)
        }

        // Subscribing can finish before the status is connected; in that case the flag defers
        // showing the controls until an apply method reaches the connected branch.
        liveSocketHelper?.onSuccessfulChannelSubscribe = {
            Timber.d("onSuccessfulChannelSubscribe(), lastLiveStatus?.type:[%s]",
                     lastLiveStatus?.type)

            /// handle buffered interaction
            if (lastLiveStatus?.type == connected) {

                mViewReference?.get()?.showLikeAndCommentUI()

            } else {
                hasPendingLikeAndCommentShow = true
            }
        }

        liveSocketHelper?.onCommentsRestore = {
            mViewReference?.get()?.setCommentsHistory(it)
        }

        liveSocketHelper?.onLikeVisibilityChanged = {
            Timber.d("onLikeVisibilityChanged[%s]", it)
            mViewReference?.get()?.toggleLikeUI(it)

        }

        liveSocketHelper?.onLikeAvailabilityChanged = {
            Timber.d("onLikeAvailabilityChanged:[%s]", it)
            mViewReference?.get()?.toggleLikeFunctionality(it)
        }

        liveSocketHelper?.onCommentListVisibilityChanged = {
            Timber.d("onCommentListVisibilityChanged:[%s]", it)
            mViewReference?.get()?.toggleCommentRecyclerView(it)
        }

        // canComment takes precedence: a guest allowed to comment gets an enabled field, and a
        // guest who may not comment is asked to log in.
        liveSocketHelper?.onCommentAvailabilityChanged = { canComment, isGuest ->
            Timber.d("onCommentAvailabilityChanged(), canComment[%s], isGuest:[%s]",
                     canComment,
                     isGuest)
            if (canComment) {
                mViewReference?.get()?.enableCommentEditText()
            } else if (isGuest) {
                mViewReference?.get()?.showLoginFirstToCommentEditText()
            } else {
                mViewReference?.get()?.disableCommentEditText()
            }
        }

        liveSocketHelper?.onLimitMaxCommentLength = {

            mViewReference?.get()?.setMaxCommentLength(it)
        }

        // The count is moved to the main thread before the view is touched; errors are only
        // logged.
        liveSocketHelper?.onOnlineUsersChanged = { onUsersLiveCount ->
            Timber.tag("online_cnt").d("onOnlineUsersChanged:[%s]", onUsersLiveCount)
            Single.just(onUsersLiveCount).toMainThread().subscribe({

                                                                       mViewReference?.get()
                                                                           ?.setVisitorsCount(
                                                                               it.toString())
                                                                   }, {
                                                                       Timber.e(it,
                                                                                "onOnlineUsersChanged()")
                                                                   })
        }

        // Pushed statuses take the same path as socket items through applyLiveItem, on the main
        // thread.
        liveSocketHelper?.onLiveStatusChanged = {
            Single.just(it)
                .toMainThread()
                .subscribe({

                               applyLiveItem(it)
                           }, {
                               Timber.e(it, "onLiveStatusChanged()")
                           })
        }
    }

    /**
     * Tick interval of the countdown, in milliseconds.
     */
    val EACH_SECOND = 1000L


    /**
     * With a target time, it shows or hides the readable start text and restarts the timer if the
     * time changed or the clock is not running. Without a target time, it stops and hides the
     * timer. Example: the same time while ticking leaves the running timer alone.
     */
    private fun updateComingSoon(attributes: LiveStatusAttrs) {

        if (attributes.comming_soon_time != null) {

            attributes.readable_start_date.let {
                if (it.isNullOrEmpty()) {
                    mViewReference?.get()?.hideReadableTimerText()
                } else {
                    mViewReference?.get()?.updateReadableTimerText(it)
                }
            }


            // A changed target time replaces mLastComingSoonTime before the restart, so the new
            // timer counts toward it.
            if (isComingSoonDateChanged(attributes.comming_soon_time) || !isClockTicking) {

                Timber.d(
                    "isComingSoonDateChanged(), gonna update[%s->%s]",
                    mLastComingSoonTime,
                    attributes.comming_soon_time)

                mLastComingSoonTime = attributes.comming_soon_time

                startCountDownTimer()

            }

        } else {
            stopCountDownTimer()
            mViewReference?.get()?.hideCountDownTimer()
        }
    }

    /**
     * Shows the status text, or hides the message when the text is null or empty.
     */
    private fun updateNoLiveMessage(attributes: LiveStatusAttrs) {

        attributes.text.let {
            if (it.isNullOrEmpty()) {
                mViewReference?.get()?.hideNoLiveMessage()
            } else {
                mViewReference?.get()?.showNoLiveMessage(it)
            }
        }

    }

    /**
     * Counts down from mLastComingSoonTime minus now. Example: a target 90_000 ms ahead gives a 90
     * s timer ticking each second. A null target gives 0 minus now, which is negative, so the
     * timer is hidden.
     */
    private fun startCountDownTimer() {

        val diffInMillis = (mLastComingSoonTime ?: 0L).minus(System.currentTimeMillis())
        Timber.d(
            "updateCountDownTimer() mLastComingSoonDate:[%s], current:[%s,%s], diff:[%d]",
            mLastComingSoonTime,
            System.currentTimeMillis(),
            Date(System.currentTimeMillis()),
            diffInMillis)

        if (isCountDownExpired(diffInMillis)) {
            stopCountDownTimer()
            mViewReference?.get()?.hideCountDownTimer()
            return
        }


        // Any earlier timer is cancelled first, so only one timer ever ticks.
        stopCountDownTimer()

        mCountDownTimer = object : CountDownTimer(diffInMillis,
                                                  EACH_SECOND) {

            var dateFormat: DateFormat =
                SimpleDateFormat("HH\r:\rmm\r:\rss", Locale.getDefault()).apply {
                    timeZone = TimeZone.getTimeZone("GMT+3:0")
                }

            // Clearing the target time keeps onStart from restarting a finished countdown.
            override fun onFinish() {
                mLastComingSoonTime = null
                mViewReference?.get()?.hideCountDownTimer()
                isClockTicking = false
            }

            override fun onTick(millisUntilFinished: Long) {

                isClockTicking = true
                val h = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 24
                val min = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60
                val sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60

                // timeWithinDay drops whole days while timeInTotalHours keeps total hours:
                // 90_000_000 ms (25 h) gives timeWithinDay "01:00:00" and timeInTotalHours
                // "25:00:00". Both, with h/min/sec, feed only the log below.
                val timeWithinDay = String.format(
                    "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - DAYS.toHours(
                        TimeUnit.MILLISECONDS.toDays(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))


                val timeInTotalHours = String.format(
                    "%02d:%02d:%02d",
                    millisUntilFinished / (1000 * 60 * 60),
                    millisUntilFinished / (1000 * 60) % 60,
                    millisUntilFinished / 1000 % 60)

                // Hours are not wrapped at 24. Example: 3_723_000 ms gives 01, 02 and 03 joined by
                // the same separators as the pattern.
                val formattedRemainingTime: String = String.format(
                    "%02d\r:\r%02d\r:\r%02d",
                    millisUntilFinished / (1000 * 60 * 60),
                    millisUntilFinished / (1000 * 60) % 60,
                    millisUntilFinished / 1000 % 60)

                Timber.d(
                    "millisUntilFinished:[%d], formattedRemainingTime:[%s] new:[%s,%s,%s]->[%s]->[%s]",
                    millisUntilFinished,
                    formattedRemainingTime,
                    h,
                    min,
                    sec,
                    timeWithinDay,
                    timeInTotalHours)
                mViewReference?.get()?.updateCountDownTimer(formattedRemainingTime)
            }
        }

        mCountDownTimer?.start()
    }

    /**
     * Zero counts as expired, so a timer is never started with no time left.
     */
    fun isCountDownExpired(millisInFuture: Long): Boolean {
        return millisInFuture <= 0
    }

    /**
     * Non-profane comments always pass; a profane one passes only when its username equals the
     * current user's name from buildUserParams.
     */
    private fun shouldShowComment(it: LiveComment): Boolean {
        return !it.isProfanity || (it.isProfanity && it.username == buildUserParams().optString(
            usernameKey))
    }

    /**
     * Applies the initial response: it shows the status and header, resets cover and playability,
     * then runs the branch for the status type, and stores the status last.
     */
    private fun applyLiveResponse(response: NewLiveOneResponse) {

        Timber.d(
            "last:[%s]->new:[%s]",
            lastLiveStatus?.type,
            response.data?.live_status)

        response.data?.live_status?.let {
            mViewReference?.get()?.showLiveStatus(it,
                                                  "${lastLiveStatus?.type}->${it}")
        }

        response.data?.apply {
            // The profile name is preferred over the username, and it is also used as the title
            // when none is given.
            val user = (profile?.name ?: profile?.username ?: "@")
            mViewReference?.get()?.setLiveName(title ?: user)
            Timber.tag("online_cnt")
                .d("initial->stat?.online_cnt:[%s]", response.data?.stat?.online_cnt)
            mViewReference?.get()?.setVisitorsCount(response.data?.stat?.online_cnt?.toString() ?: "")
            mViewReference?.get()?.setUsername(user)
            mViewReference?.get()?.updateUserAvatar(profile?.pic_m ?: thumb_mobile)

        }

        // A change of status type clears the cached cover, so updateLiveCover sends it again even
        // when the URL is the same.
        response.data?.live_status?.type?.let {

            //demolish cover if status has changed
            if (isStatus(it).not())
                mLastLiveCover = null


            mCanPlayMedia = (it == connected)
        }



        when (response.data?.live_status?.type) {

            connected -> {


                //showing like and comment UI iff status if changed
                if (hasPendingLikeAndCommentShow) {
                    mViewReference?.get()?.showLikeAndCommentUI()
                    hasPendingLikeAndCommentShow = false
                }
                mViewReference?.get()?.hideLiveCover()

                stopCountDownTimer()

                // The source is chosen only on a transition into connected; repeated connected
                // statuses leave the playing source alone.
                if (isStatus(connected).not()) {
                    mViewReference?.get()?.showConnectedLiveUI()

                    val hlsSource = response.data?.stream_line?.hls
                    val rtmpSource = response.data?.stream_line?.rtmp

                    // When both URLs are empty, an error is shown and the source fields keep their
                    // previous values.
                    if (hlsSource.isNullOrEmpty() && rtmpSource.isNullOrEmpty()) {
                        mViewReference?.get()?.onLoadFailed(R.string.server_error_retry)

                    } else {

                        // Only the first entry of stream_priority decides; any value other than
                        // "hls" picks rtmp. An empty list throws, and so does a null data field.
                        // When only one of the two sources is non-empty, that one is played
                        // whatever the priority says.
                        when (if (rtmpSource.isNullOrEmpty()) "hls" else if (hlsSource.isNullOrEmpty()) "rtmp" else response.data!!.stream_priority[0]) {
                            "hls" -> {
                                hlsSource!!
                                mSourceType = "hls"
                                mHLSSource = hlsSource
                                mViewReference?.get()?.setPlayerSource(hlsSource)
                            }
                            else -> {
                                rtmpSource!!
                                mSourceType = "rtmp"
                                mRTMPSource = rtmpSource
                                mViewReference?.get()?.setPlayerSource(rtmpSource)
                            }
                        }


                        // Both fields are shown, so the source not chosen this time keeps whatever
                        // value it held before.
                        mViewReference?.get()?.showSourcesLinks(mHLSSource, mRTMPSource)

                    }

                }
            }

            // The socket is stopped and the player released only on entering nolive; the attribute
            // updates below run for every nolive response.
            nolive -> {


                if (isStatus(nolive).not()) {

                    liveSocketHelper?.stop()

                    mViewReference?.get()?.releasePlayer()
                    mViewReference?.get()?.showNoLiveUI()
                }

                response.data?.live_status?.attributes?.let {
                    updateNoLiveMessage(it)
                    updateComingSoon(it)

                    updateStats(it, response.data?.stat)
                    updateLiveCover(it.cover)

                    toggleProfileView(it.profile_pos)

                    updateDisconnectedLoading(it.show_loading)

                }

            }

            // The countdown stops on every ended response; socket stop and player release happen
            // only on entry.
            ended -> {

                stopCountDownTimer()

                if (isStatus(ended).not()) {

                    liveSocketHelper?.stop()

                    mViewReference?.get()?.releasePlayer()

                    mViewReference?.get()?.showEndedLiveUI()
                }

                response.data?.live_status?.attributes?.let {
                    updateNoLiveMessage(it)
                    updateLiveCover(it.cover)
                    updateStats(it, response.data?.stat)

                }

            }

            else -> {
            }

        }


        // Stored last, so every isStatus check above compared against the previous status.
        lastLiveStatus = response.data?.live_status
    }

    /**
     * Set when the socket subscribed before the status was connected, and consumed by the next
     * connected branch.
     */
    var hasPendingLikeAndCommentShow: Boolean = false

    /**
     * Handles a status item pushed over the socket with the same steps as applyLiveResponse.
     * Unlike it, the nolive and ended branches stop the socket on every item, not only on entry.
     */
    private fun applyLiveItem(item: NewLiveItem) {

        Timber.d("last:[%s]->new:[%s]", lastLiveStatus?.type, item.live_status)


        item.live_status.let {
            mViewReference?.get()?.showLiveStatus(it,
                                                  "${lastLiveStatus?.type}->${item.live_status}")
        }

        item.let {
            val user = it.profile?.name ?: it.profile?.username ?: "@"
            mViewReference?.get()?.setLiveName(it.title ?: user)
            Timber.tag("online_cnt")
                .d("onLiveStatusChanged.stat?.online_cnt:[%s]", item.stat?.online_cnt)
            mViewReference?.get()?.setVisitorsCount(item.stat?.online_cnt?.toString() ?: "")
            mViewReference?.get()?.setUsername(user)
            mViewReference?.get()?.updateUserAvatar(it.profile?.pic_m ?: it.thumb_mobile)

        }

        item.live_status.type.also {

            if (isStatus(it).not())
                mLastLiveCover = null

            mCanPlayMedia = (it == connected)

        }

        when (item.live_status.type) {

            connected -> {

                //showing like and comment UI iff status if changed
                if (hasPendingLikeAndCommentShow) {
                    mViewReference?.get()?.showLikeAndCommentUI()
                    hasPendingLikeAndCommentShow = false
                }
                mViewReference?.get()?.hideLiveCover()

                stopCountDownTimer()

                if (isStatus(connected).not()) {
                    mViewReference?.get()?.showConnectedLiveUI()

                    val hlsSource = item.stream_line?.hls
                    val rtmpSource = item.stream_line?.rtmp

                    if (hlsSource.isNullOrEmpty() && rtmpSource.isNullOrEmpty()) {
                        mViewReference?.get()?.onLoadFailed(R.string.server_error_retry)

                    } else {

                        // Same selection rule as applyLiveResponse, except that an empty priority
                        // list picks rtmp.
                        when (if (rtmpSource.isNullOrEmpty()) "hls" else if (hlsSource.isNullOrEmpty()) "rtmp" else item.stream_priority.firstOrNull()) {
                            "hls" -> {
                                hlsSource!!
                                mSourceType = "hls"
                                mHLSSource = hlsSource
                                mViewReference?.get()?.setPlayerSource(hlsSource)
                            }
                            else -> {
                                rtmpSource!!
                                mSourceType = "rtmp"
                                mRTMPSource = rtmpSource
                                mViewReference?.get()?.setPlayerSource(rtmpSource)
                            }
                        }


                        mViewReference?.get()?.showSourcesLinks(mHLSSource, mRTMPSource)

                    }

                }
            }


            nolive -> {

                // The socket is stopped on every nolive item, including repeats; the player is
                // released only on entry.
                liveSocketHelper?.stop()

                if (isStatus(nolive).not()) {

                    mViewReference?.get()?.releasePlayer()
                    mViewReference?.get()?.showNoLiveUI()
                }

                item.live_status.attributes?.let {
                    updateNoLiveMessage(it)
                    updateComingSoon(it)

                    updateStats(it, item.stat)
                    updateLiveCover(it.cover)

                    toggleProfileView(it.profile_pos)

                    updateDisconnectedLoading(it.show_loading)

                }

            }

            ended -> {

                liveSocketHelper?.stop()

                stopCountDownTimer()

                if (isStatus(ended).not()) {

                    mViewReference?.get()?.releasePlayer()
                    mViewReference?.get()?.showEndedLiveUI()
                }

                item.live_status.attributes?.let {
                    updateNoLiveMessage(it)
                    updateLiveCover(it.cover)
                    updateStats(it, item.stat)

                }

            }

            else -> {
            }

        }

        lastLiveStatus = item.live_status
    }


    var mLastRetrievedLiveItem: NewLiveItem = LiveMockHelper.connectedLiveItem()

    /**
     * Only an explicit true shows the loading indicator; null and false hide it.
     */
    private fun updateDisconnectedLoading(canBuffer: Boolean?) {

        if (canBuffer == true) {
            mViewReference?.get()?.showDisconnectedLoading()
        } else {
            mViewReference?.get()?.hideDisconnectedLoading()
        }


    }

    /**
     * A null or empty cover clears the cache and hides the cover; a new URL is cached and sent,
     * and a repeated one is skipped.
     */
    private fun updateLiveCover(cover: String?) {

        if (cover.isNullOrEmpty()) {
            mLastLiveCover = null
            mViewReference?.get()?.hideLiveCover()

        } else {
            if (mLastLiveCover != cover) {
                mLastLiveCover = cover
                mViewReference?.get()
                    ?.updateLiveCover(cover)

            }

        }
    }

    /**
     * Stats are shown only when show_stat is exactly true and stat is present; otherwise they are
     * hidden.
     */
    private fun updateStats(attributes: LiveStatusAttrs, stat: LiveStat?) {


        if (attributes.show_stat == true && stat != null) {

            mViewReference?.get()
                ?.showStats(stat.online_cnt, stat.video_time)
        } else {
            mViewReference?.get()?.hideStats()
        }


    }

    /**
     * Data loading goes through loadInitialLiveInfo instead, so this is empty.
     */
    override fun onDataLoad(isRefresh: Boolean) {}

    override fun onPause() {}

    var viewLike = false
    var viewComment = false
    var canLike = false
    var canComment = false
}
