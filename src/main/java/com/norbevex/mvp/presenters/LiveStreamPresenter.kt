/*
 * Drives the live broadcast screen: it calls the server through injected use cases and reports
 * results to a StreamView held only through a weak reference, so callbacks after detachView reach
 * no view. Starting a broadcast may first save a title, then runs a bandwidth check that uploads a
 * generated file and turns the returned config into stream size, frame rate, key frame interval
 * and bitrate. The broadcast itself starts only once capture reports in and isRecordPending is
 * set. While live, it polls streamer info, reports publish start and end, and toggles comments
 * through a room-status URL, keeping subscriptions in fields so detachView can dispose them.
 */
package com.norbevex.mvp.presenters

import android.net.Uri
import com.afollestad.materialdialogs.MaterialDialog
import com.norbevex.R
import com.norbevex.commons.ChangeStatus
import com.norbevex.commons.CheckBitRate
import com.norbevex.commons.LIVE_CONNECTION_STATUS
import com.norbevex.commons.LiveChangeStatus
import com.norbevex.commons.LivePing
import com.norbevex.domain.GetChangeLiveStatusUsecase
import com.norbevex.domain.GetChangeRoomStatusUsecase
import com.norbevex.domain.GetConnectionCheckUsecase
import com.norbevex.domain.GetLiveInitUsecase
import com.norbevex.domain.GetNewUpdateLiveTitleUsecase
import com.norbevex.domain.GetStreamConfigUsecase
import com.norbevex.domain.GetStreamerLiveInfoUsecase
import com.norbevex.domain.GetUpdateLiveTitleUsecase
import com.norbevex.model.User
import com.norbevex.mvp.views.StreamView
import com.norbevex.utils.LiveSocketHelper
import com.norbevex.utils.live.Connection
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import com.garrinix.app.SabaApp
import com.dorsara.libstream.Streamer
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.io.File
import java.lang.ref.WeakReference
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.HttpException
import timber.log.Timber

class LiveStreamPresenter @Inject constructor(
    val mGetStreamConfigUsecase: GetStreamConfigUsecase,
    val mGetUpdateLiveTitleUsecase: GetUpdateLiveTitleUsecase,
    val mGetNewUpdateLiveTitleUsecase: GetNewUpdateLiveTitleUsecase,
    val mGetLiveInitUsecase: GetLiveInitUsecase,
    val mGetConnectionCheckUsecase: GetConnectionCheckUsecase,
    val mGetChangeLiveStatusUsecase: GetChangeLiveStatusUsecase,
    val mGetStreamerLiveInfoUsecase: GetStreamerLiveInfoUsecase,
    val okHttpClient: OkHttpClient,
    private val mGetChangeRoomStatusUsecase: GetChangeRoomStatusUsecase
) : BasePresenter {
    //region setter and getter, field
    companion object {
        /**
         * Fallback stream size, used when the check response has no usable video_size; as
         * companion vars they are shared by all presenter instances.
         */
        var DEFAULT_STREAM_WIDTH = 854
        var DEFAULT_STREAM_HEIGHT = 480
    }

    /**
     * Each Disposable field holds the latest request of its kind so detachView, and
     * cancelConnectionCheck for the check, can dispose it.
     */
    var mStreamConfigSubscription: Disposable? = null
    var mUpdateTitleSubscription: Disposable? = null

    var mLiveInitSubscription: Disposable? = null

    var connectionCheckSubscription: Disposable? = null

    var changeRoomStatusSubscription: Disposable? = null

    /**
     * Weak, so the presenter never keeps the view alive; every call goes through get() and does
     * nothing once the view is gone or the reference is cleared.
     */
    var mViewReference: WeakReference<StreamView>? = null

    var mChangeStatus: ChangeStatus? = null

    var isConfigBeingLoaded: Boolean = false

    var mConnection: Connection? = null

    var mConnectionId: Long = -1

    var mLivePing: LivePing? = null

    var shouldShowCameraControls: Boolean = false

    var isWaitingForRecord: Boolean = false

    var liveSocketHelper: LiveSocketHelper? = null

    var isReadyToShowLiveSocialView: Boolean = false

    /**
     * Read through getIdleDelay, which treats null or non-positive values as unbounded.
     */
    var mIdleDelay: Long? = null

    /**
     * Set only after a successful connection check; onVideoCaptureStarted starts the broadcast
     * only when it is true.
     */
    var isRecordPending: Boolean = false

    var alreadyReceivedChangeStatusError: Boolean = false

    var mPublishDoneStatus: LiveChangeStatus? = null

    /**
     * Once true, getLiveInfo returns at once, which ends info polling; set by onPublishDone, a
     * publish-done status or an HTTP 500 from the info call.
     */
    var mIsLiveFinished: Boolean = false

    /**
     * Sent with title updates and handed to the view together with the stream config.
     */
    var mLiveConnectionCode = ""

    var mLiveTitle = ""

    var live_code = ""

    var liveInitUrl = ""

    /**
     * The comment state as the presenter tracks it; flipped only after changeRoomStatus succeeds.
     */
    var isCommentEnabled = true

    /**
     * The two status codes toggleLiveComment compares against: 1 requests comments on, 0 off.
     */
    private val commentOnState = 1

    private var commentOffState = 0


    //endregion

    private fun qualifyConnection(checkbitrate: CheckBitRate) {

        mViewReference?.get()?.showConnectionQualifyStarted()
        // The fixed query is appended with a bare ?, so checkbitrate.url must not already carry a
        // query string.
        var checkUrl = checkbitrate.url + "?simplerest=yes"
        var fileSize = checkbitrate.file_size
        Timber.d("checkUrl:[%s], fileSize:[%s]", checkUrl, fileSize)
        // Nothing is sent until subscribe: createFile writes a file of the given size, which is
        // posted as a multipart part named file with type video/mp4 to checkUrl. The Disposable is
        // kept so cancelConnectionCheck can cancel it mid-upload.
        connectionCheckSubscription =
                createFile(fileSize.toLong())
                        .flatMap { file ->
                            val requestBody = RequestBody.create(MediaType.parse("video/mp4"), file)
                            var part = MultipartBody.Part.createFormData("file", file.name, requestBody)
                            mGetConnectionCheckUsecase.execute(
                                    *arrayOf(
                                            checkUrl,
                                            part
                                    )
                            )
                        }
                        .subscribe(
                                { checkConnectionResponse ->

                                    Timber.d("connection_check result:[%s]", checkConnectionResponse)
                                    if (checkConnectionResponse.data?.config == null) {
                                        mViewReference?.get()?.onConfigLoadFinished()
                                        mViewReference?.get()
                                                ?.showConnectionQualifyFailed(R.string.server_error_retry)
                                    } else {
                                        // The first entry of video_bitrate is taken as the
                                        // bitrate; a missing or empty list means the connection is
                                        // treated as too slow to go live.
                                        val lowestBitRate = checkConnectionResponse.data?.config?.video_bitrate?.getOrNull(0)?.toInt()

                                        if (lowestBitRate == null) {
                                            mViewReference?.get()?.showSlowInternetConnectionForLive()
                                        } else {
                                            // video_size is split on an upper-case X, e.g.
                                            // 1280X720 gives width 1280 and height 720; each part
                                            // falls back on its own, so 1280Xabc yields 1280 by
                                            // 480.
                                            val splitVideoSize = checkConnectionResponse.data?.config?.video_size?.getOrNull(0)?.split("X")

                                            // The connection keeps its url and gets a second url
                                            // with ?quality=WxH appended, e.g. ?quality=1280x720.
                                            mConnection = Connection(
                                                    mConnection?.url.toString(),
                                                    mConnection?.url.toString() + "?quality=" + (splitVideoSize?.getOrNull(0)?.toIntOrNull() ?: DEFAULT_STREAM_WIDTH) + "x" + (splitVideoSize?.getOrNull(1)?.toIntOrNull() ?: DEFAULT_STREAM_HEIGHT)
                                            )


                                            isRecordPending = true

                                            // Frame rate defaults to 25 and key frame interval to
                                            // 6 when the config lacks them; the broadcast then
                                            // waits for onVideoCaptureStarted.
                                            mViewReference?.get()?.updateStreamConfig(
                                                    Streamer.Size(
                                                            splitVideoSize?.getOrNull(0)?.toIntOrNull() ?: DEFAULT_STREAM_WIDTH,
                                                            splitVideoSize?.getOrNull(1)?.toIntOrNull() ?: DEFAULT_STREAM_HEIGHT
                                                    ),
                                                    (checkConnectionResponse.data?.config?.fps_range?.get(0)?.toFloat()
                                                            ?: 25F),
                                                    checkConnectionResponse.data?.config?.key_frame_interval ?: 6,
                                                    lowestBitRate,
                                                    mLiveConnectionCode

                                            )
                                        }
                                    }

                                    // Runs after both the failure and success branches, but not
                                    // when the request errors; those errors go to
                                    // QualifyConnectionErrorConsumer.
                                    mViewReference?.get()?.showConnectionQualifyFinished()
                                },
                                QualifyConnectionErrorConsumer(this)
                        )
    }

    //region Overriden Methods
    override fun attachView(view: BaseView) {
        // The cast is unchecked, so attaching a BaseView that is not a StreamView throws
        // ClassCastException.
        mViewReference = WeakReference(view as StreamView)

    }
    //endregion

    fun cancelConnectionCheck() {
        Timber.d("cancelConnectionCheck()")
        // Disposing cancels the subscription, so neither the result handler nor the error consumer
        // runs afterwards; the screen is then closed.
        connectionCheckSubscription?.dispose()


        mViewReference?.get()?.showConnectionCheckCancelled()
        mViewReference?.get()?.finishLiveActivity()


    }

    /**
     * The file is produced lazily by CreateTempFileOnSubscribe, so nothing is written until the Single is
     * subscribed.
     */
    fun createFile(fileSize: Long): Single<File> {
        return Single.create(CreateTempFileOnSubscribe(fileSize))
    }

    override fun detachView() {

        // The reference is cleared before disposing, so any callback still delivered finds no
        // view; the socket helper is torn down last.
        mViewReference?.clear()
        mStreamConfigSubscription?.dispose()


        mUpdateTitleSubscription?.dispose()


        mLiveInitSubscription?.dispose()


        changeRoomStatusSubscription?.dispose()
        connectionCheckSubscription?.dispose()


        liveSocketHelper?.teardown()


    }

    /**
     * e.g. null or 0 gives Long.MAX_VALUE, an effectively unbounded delay, while 30000 is returned
     * as is.
     */
    fun getIdleDelay() = mIdleDelay.let {
        if (it != null && it > 0) {
            it
        } else {
            Long.MAX_VALUE
        }
    }

    /**
     * One polling step: each success asks the view to schedule the next check, even after a
     * publish-done status, and that next call then returns early because mIsLiveFinished is set.
     */
    fun getLiveInfo(pingUrl: String) {
        if (mIsLiveFinished) return

        val simpleRestInfoCheckUrl = "$pingUrl?simplerest=true"
        mGetStreamerLiveInfoUsecase.execute(simpleRestInfoCheckUrl).subscribe(
                { streamerLiveInfoResponse ->
                    streamerLiveInfoResponse.data?.online_cnt?.let { onlineCount ->
                        mViewReference?.get()?.updateViewCount(onlineCount)
                    }
                    streamerLiveInfoResponse.data?.connection_status?.let { status ->
                        when (status) {
                            LIVE_CONNECTION_STATUS.ON_PUBLISH_DONE -> {
                                mIsLiveFinished = true
                                mViewReference?.get()?.forceLivePublishDone()
                            }
                            else -> {
                            }
                        }
                    }
                    mViewReference?.get()?.scheduleNextInfoCheck()
                },
                { error ->
                    Timber.d(error, "getLiveInfoErr()")
                    // An HTTP 500 is treated as the stream having ended; any other error just
                    // retries on the next scheduled check.
                    if (error is HttpException && error.code() == 500) {
                        mIsLiveFinished = true
                        mViewReference?.get()?.forceLivePublishDone()
                    } else {
                        mViewReference?.get()?.scheduleNextInfoCheck()
                    }
                }
        )
    }

    /**
     * Both getters return null until mLivePing is set.
     */
    fun getPingDelay() = mLivePing?.duration

    fun getPingUrl() = mLivePing?.url


    /**
     * Must run before loadNewStreamConfig, which otherwise sends the empty default url.
     */
    fun init(liveInitUrl: String) {
        this.liveInitUrl = liveInitUrl

    }

    fun loadNewStreamConfig() {
        // Nothing in this method clears the flag again.
        isConfigBeingLoaded = true
        mViewReference?.get()?.onConfigLoadStarted()
        mLiveInitSubscription = mGetLiveInitUsecase.execute(liveInitUrl).subscribe(
                LoadNewStreamConfigSuccessConsumer(this),
                LoadNewStreamConfigErrorConsumer(this)
        )
    }


    fun newUpdateLiveTitle(title: String, mLiveTitleDialog: MaterialDialog) {
        mViewReference?.get()?.onLoadStarted()
        mUpdateTitleSubscription = mGetNewUpdateLiveTitleUsecase.execute(
                mLiveConnectionCode,
                title
        ).subscribe(
                { response ->
                    if (response.data != null) {
                        // Success depends only on a non-null data field; otherwise the first
                        // error's title is shown if non-empty, else a generic retry message.
                        // onLoadFinished runs on all three paths, but not when the request itself
                        // fails, which goes to NewUpdateLiveTitleErrorConsumer.
                        mViewReference?.get()?.liveTitleUpdateSuccess(
                                SabaApp.getInstance().getString(R.string.title_edit_success),
                                title, mLiveTitleDialog
                        )
                    } else if (response.errors?.isNotEmpty() == true && response.errors?.get(0)?.title?.isNotEmpty() == true) {

                        mViewReference?.get()?.onTitleChangeFailed(response.errors?.get(0)?.title!!)

                    } else {
                        mViewReference?.get()?.onTitleChangeFailed(R.string.server_error_retry)
                    }
                    mViewReference?.get()?.onLoadFinished()
                },
                NewUpdateLiveTitleErrorConsumer(this)
        )
    }

    fun onCommentToggleClicked(commentToggleUrl: String) {
        // Only opens the dialog with the current state; the request is made in toggleLiveComment.
        mViewReference?.get()?.showCommentToggleDialog(commentToggleUrl, isCommentEnabled)
    }

    fun onLiveBroadcastStarted() {
        Timber.d("onLiveBroadcastStarted(), liveSocketHelper?.isConnected():[%s]", liveSocketHelper?.isConnected())
        isReadyToShowLiveSocialView = true
        // If the socket is not yet connected the social views stay hidden here; the flag records
        // that the broadcast is ready.
        if (liveSocketHelper?.isConnected() == true) {
            showSocialViews()
        }
    }


    fun onPublishDone() {
        // Marked finished before the request, so info polling stops even if the status call fails
        // or mChangeStatus is null.
        mIsLiveFinished = true
        mChangeStatus?.let {
            // The URL is built by plain concatenation: change_status_url, connection_status/, the
            // status constant, then name=live_code and simplerest=true as query, so
            // change_status_url must end where a path segment can follow.
            mGetChangeLiveStatusUsecase.execute(
                    it.change_status_url + "connection_status/" +
                            LIVE_CONNECTION_STATUS.ON_PUBLISH_DONE_CLIENT + "?name=" + live_code + "&simplerest=true"
            ).subscribe(
                    {
                        when {
                            // An error in the body is reported, but the data is still stored and
                            // the final info shown, even when data is null.
                            it.errors?.isNotEmpty() == true -> mViewReference?.get()?.onChangeStatusError(it.errors!![0])
                        }
                        mPublishDoneStatus = it.data
                        mViewReference?.get()?.showFinalLiveInfo()
                    },
                    OnPublishDoneConsumer.instance
            )
        }

    }

    fun onPublishStarted() {
        mChangeStatus?.let {
            // Same URL shape as onPublishDone with the publish-client status; does nothing when
            // mChangeStatus is null.
            mGetChangeLiveStatusUsecase.execute(
                    it.change_status_url + "connection_status/" +
                            LIVE_CONNECTION_STATUS.ON_PUBLISH_CLIENT + "?name=" + live_code + "&simplerest=true"
            ).subscribe(
                    {
                        when {
                            it.errors?.isNotEmpty() == true -> mViewReference?.get()?.onChangeStatusError(it.errors!![0])
                        }
                        Timber.tag("online_cnt").d("onPublishStarted.it.data?.online_cnt:[%s]", it.data?.online_cnt)
                        it.data?.online_cnt?.let {
                            mViewReference?.get()?.updateViewCount(it)
                        }
                    },
                    OnPublishStartedConsumer.instance
            )
        }

    }

    override fun onDataLoad(isRefresh: Boolean) {

    }

    override fun onPause() {
    }

    override fun onStart() {
        liveSocketHelper?.start()
    }

    fun onStartCaptureClicked(titleBeforePublish: String?, checkbitrate: CheckBitRate) {
        // A non-empty title is saved first and the check runs only if that save succeeds; with
        // null or empty title the check starts at once.
        if (titleBeforePublish != null && titleBeforePublish.isNotEmpty()) {
            updateTitleBeforeLive(titleBeforePublish, checkbitrate)
        } else {
            qualifyConnection(checkbitrate)
        }


    }

    override fun onStop() {
        liveSocketHelper?.stop()

    }

    fun onVideoCaptureStarted() {
        // Capture can start before the check finishes; then nothing happens here and the broadcast
        // starts only on a later call once isRecordPending is true.
        if (isRecordPending) mViewReference?.get()?.startBroadcastProcess()
    }

    fun sendLiveComment(commentText: CharSequence?) {
        liveSocketHelper?.comment(commentText)
    }

    fun sendLiveLike() {
        liveSocketHelper?.like()
    }

    fun sendLongLiveLike() {
        liveSocketHelper?.bigLike()
    }

    fun updateTitleBeforeLive(title: String, mCheckBitrate: CheckBitRate) {
        mViewReference?.get()?.onLoadStarted()
        // Same decision as newUpdateLiveTitle, but success goes on to qualifyConnection; on
        // failure no check runs.
        mUpdateTitleSubscription = mGetNewUpdateLiveTitleUsecase.execute(
                mLiveConnectionCode,
                title
        ).subscribe(
                { response ->
                    if (response.data != null) {
                        mViewReference?.get()?.liveTitleUpdateSuccessStartCapture(title)
                        qualifyConnection(mCheckBitrate)

                    } else if (response.errors?.isNotEmpty() == true && response.errors?.get(0)?.title?.isNotEmpty() == true) {

                        mViewReference?.get()?.onTitleChangeFailed(response.errors?.get(0)?.title!!)


                    } else {
                        mViewReference?.get()?.onTitleChangeFailed(R.string.server_error_retry)
                    }
                    mViewReference?.get()?.onLoadFinished()

                },
                UpdateTitleBeforeLiveConsumer(this)
        )
    }

    /**
     * Maps the switch state to a status: enabled gives commentOffState (0), disabled gives
     * commentOnState (1).
     */
    fun toggleLiveComment(isEnabled: Boolean, commentToggleUrl: String): Boolean {
        return toggleLiveComment(
                if (isEnabled) {
                    commentOffState
                } else {
                    commentOnState
                }, commentToggleUrl
        )
    }

    fun toggleLiveComment(status: Int, commentToggleUrl: String): Boolean {
        Timber.d("toggleLiveComment(), which:[%s], commentToggleUrl:[%s]", status, commentToggleUrl)
        // The request is sent only after the current user is loaded, while the Boolean below is
        // computed at once from isCommentEnabled as it stands now.
        User.getCurrentUserSingle().subscribe(
                {
                    val builder = Uri.parse(commentToggleUrl).buildUpon()

                    // Appends luser, name, ltoken, token, can_comment, v, show_comment, v as path
                    // segments, where v is no when comments are enabled and yes otherwise; a null
                    // user gives empty segments.
                    builder.appendPath("luser")
                    builder.appendPath(it?.userName ?: "")
                    builder.appendPath("ltoken")
                    builder.appendPath(it?.tokan ?: "")
                    builder.appendPath("can_comment")
                    builder.appendPath(if (isCommentEnabled) "no" else "yes")
                    builder.appendPath("show_comment")
                    builder.appendPath(if (isCommentEnabled) "no" else "yes")

                    val changeUrl = builder.build()
                    // The built url carries the user token, so only its base is logged
                    Timber.d("changeUrl built from:[%s]", commentToggleUrl)
                    when {
                        // e.g. status 0 with isCommentEnabled false, or status 1 with it true,
                        // sends the request; the other two combinations only log.
                        status == commentOffState && !isCommentEnabled -> changeRoomStatus(changeUrl.toString())
                        status == commentOnState && isCommentEnabled -> changeRoomStatus(changeUrl.toString())
                        else -> Timber.d("duplicate room status!")
                    }
                },
                ToggleLiveCommentErrorConsumer(this)
        )

        // True exactly when the when-block above sends a request, so the caller learns whether a
        // change was attempted, not whether it succeeded.
        return (status == commentOffState && !isCommentEnabled)
                || (status == commentOnState && isCommentEnabled)
    }

    private fun changeRoomStatus(url: String) {
        mViewReference?.get()?.onLoadStarted()
        changeRoomStatusSubscription = mGetChangeRoomStatusUsecase
                .execute(url)
                .subscribe(
                        {
                            // The local state flips only on success; on error it stays as it was.
                            isCommentEnabled = !isCommentEnabled
                            if (isCommentEnabled) {
                                mViewReference?.get()?.showCommentEnabledIcon()
                            } else {
                                mViewReference?.get()?.showCommentDisabledIcon()
                            }
                            mViewReference?.get()?.hideCommentToggleDialog()
                            mViewReference?.get()?.onLoadFinished()
                        },
                        ChangeRoomStatusErrorHandler(this)
                )
    }

    internal fun showSocialViews() {
        Timber.d(
                "showSocialViews(), viewLike:[%s], viewComment:[%s], canLike:[%s], canComment:[%s]",
                liveSocketHelper?.viewLike,
                liveSocketHelper?.viewComment,
                liveSocketHelper?.canLike,
                liveSocketHelper?.canComment
        )
        // Any one of the four socket flags shows the block; inside it the comment list follows
        // viewComment and the input follows canComment, so a room where comments are visible but
        // not allowed shows the list without an input field.
        if (liveSocketHelper?.viewLike == true
                || liveSocketHelper?.viewComment == true
                || liveSocketHelper?.canLike == true
                || liveSocketHelper?.canComment == true
        ) {
            mViewReference?.get()?.showLikeAndCommentUI()
            mViewReference?.get()?.toggleCommentRecyclerView(liveSocketHelper?.viewComment == true)
            mViewReference?.get()?.toggleCommentEditText(liveSocketHelper?.canComment == true)

        } else {

            mViewReference?.get()?.hideLikeAndCommentUI()
        }
    }
}
