/*
 * Handles a loaded stream config in one pass. A response without checkbitrate counts as a failure:
 * the view shows the first error message or a generic retry resource, and the method returns
 * early. Otherwise it stores the change status and live code on the presenter, builds and starts a
 * socket helper whose callbacks are action objects given the liveping data and this consumer, and
 * stores the idle delay. If live is enabled, it stores the connection details and shows the stream
 * button; if not, it reports why.
 */
package com.norbevex.mvp.presenters

import com.norbevex.R
import com.norbevex.commons.LiveInitResponse
import com.norbevex.utils.LiveSocketHelper
import com.norbevex.utils.live.Connection
import io.reactivex.functions.Consumer
import timber.log.Timber

internal typealias StreamConfigLoadCallback = LoadNewStreamConfigSuccessConsumer

/**
 * Handles a loaded stream config. Every path clears presenter.isConfigBeingLoaded so another load
 * can start. View calls are skipped once the view reference is gone.
 */
class LoadNewStreamConfigSuccessConsumer(internal val presenter: LiveStreamPresenter) : Consumer<LiveInitResponse> {

    override fun accept(liveInitResponse: LiveInitResponse) {
        Timber.d("loadNewStreamConfig:[%s]", liveInitResponse)

        // A missing checkbitrate is treated as a failed load. Past this check data is known
        // non-null, so later lines read data without safe calls.
        if (liveInitResponse.data?.checkbitrate == null) {
            val errors = liveInitResponse.errors
            val error = errors?.firstOrNull()
            val message = error?.message

            // Any missing piece falls back to the generic resource; for example errors = [] makes
            // firstOrNull() null, so server_error_retry is shown.
            if (errors == null || error == null ||
                    message == null || message.isEmpty()) {

                presenter.mViewReference?.get()?.showGetStreamConfigFailed(
                        R.string.server_error_retry)
            } else {
                presenter.mViewReference?.get()?.showGetStreamConfigFailed(message)
            }

            // This early return skips onConfigLoadFinished, so on this path the view only gets the
            // failure call.
            presenter.isConfigBeingLoaded = false
            return
        }

        // live_code must be stored before the socket helper is built, since its constructor reads
        // presenter.live_code.
        presenter.mChangeStatus = liveInitResponse.data.changestatus
        presenter.live_code = liveInitResponse.data.live_code

        // Without liveping, no socket is started and no comment toggle is shown.
        liveInitResponse.data.liveping?.let { liveping ->

            liveping.socket_server?.let { socketServer ->
                presenter.liveSocketHelper = LiveSocketHelper(presenter.okHttpClient,
                        socketServer, liveping.duration.toLong(), presenter.live_code,
                        true).apply {
                    // All callbacks are set inside apply, before start() runs below.
                    // CommentListVisibilityAction also receives the helper itself.
                    onDisconnectCallBack = HideLikeAndCommentUiAction(liveping, this@LoadNewStreamConfigSuccessConsumer)
                    onComment = AddLiveCommentAction(liveping, this@LoadNewStreamConfigSuccessConsumer)
                    onLike = ShowLikeAnimationAction(liveping, this@LoadNewStreamConfigSuccessConsumer)
                    onBigLike = ShowBigLikeAnimationAction(liveping, this@LoadNewStreamConfigSuccessConsumer)
                    onNewUserJoined = ShowUserJoinedAction(liveping, this@LoadNewStreamConfigSuccessConsumer)
                    onSuccessfulChannelSubscribe = ReadyToShowSocialViewAction(liveping, this@LoadNewStreamConfigSuccessConsumer)
                    onCommentsRestore = SetCommentsHistoryAction(liveping, this@LoadNewStreamConfigSuccessConsumer)
                    onCommentListVisibilityChanged = CommentListVisibilityAction(this, liveping, this@LoadNewStreamConfigSuccessConsumer)
                    onCommentAvailabilityChanged = CommentAvailabilityAction(liveping, this@LoadNewStreamConfigSuccessConsumer)
                    onLimitMaxCommentLength = MaxCommentLengthAction(liveping, this@LoadNewStreamConfigSuccessConsumer)
                }

                presenter.liveSocketHelper?.start()
            }

            // The comment toggle is shown whether or not a socket server was given.
            liveping.room_status_api?.let {
                presenter.mViewReference?.get()?.showAndUpdateCommentToggle(it)
            }
        }
        // The idle delay is stored whether or not live is enabled, and it may be null.
        presenter.mIdleDelay = liveInitResponse.data.config?.idle_time

        val liveEnable = liveInitResponse.data.config?.liveEnable
        if (liveInitResponse.data.config != null && liveEnable != null && liveEnable.enable) {
            // ingest_point is passed as both Connection arguments.
            presenter.mConnection = Connection(liveInitResponse.data.ingest_point,
                    liveInitResponse.data.ingest_point)
            // The id is the absolute hash of live_code; for example a hash of -42 gives id 42.
            presenter.mConnectionId = Math.abs(liveInitResponse.data.live_code.hashCode()).toLong()
            presenter.mLiveConnectionCode = liveInitResponse.data.live_code

            presenter.mLivePing = liveInitResponse.data.liveping

            liveInitResponse.data.profile?.let {
                presenter.mViewReference?.get()?.updateProfileInfo(it.username, it.pic_m)
            }

            presenter.mViewReference?.get()?.setStreamButtonClickListener(liveInitResponse.data.checkbitrate)
            presenter.mViewReference?.get()?.showStreamButton()
        } else {
            // liveEnable is present but disabled here, so its title is shown; a null config or
            // liveEnable gives the generic error.
            if (liveEnable != null) {
                presenter.mViewReference?.get()?.showLiveNotEnabledForUser(liveEnable.title)
            } else {
                presenter.mViewReference?.get()?.showGetStreamConfigFailed(R.string.server_error_retry)
            }
        }

        // Both enabled and not-enabled outcomes reach this call.
        presenter.mViewReference?.get()?.onConfigLoadFinished()
        presenter.isConfigBeingLoaded = false
    }
}
