/*
 * Declares the calls for a broadcasting screen: loading stream configuration, checking connection
 * quality, applying encoder settings, then running the live session with viewer count, comments,
 * likes, title edits and a comment on and off toggle. Many failure calls have two overloads, one
 * taking a string resource id and one a plain message, so a caller can report either kind of text.
 */
package com.norbevex.mvp.views

import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog
import com.norbevex.commons.CheckBitRate
import com.norbevex.commons.SlimError
import com.norbevex.models.entities.LiveComment
import com.garrinix.androidcore.mvp.views.BaseView
import com.dorsara.libstream.Streamer

interface StreamView : BaseView {
    fun showGetStreamConfigFailed(@StringRes msg: Int)
    fun showGetStreamConfigFailed(msg: String)
    fun onConfigLoadStarted()
    fun onConfigLoadFinished()
    fun showStreamButton()
    fun forceLivePublishDone()
    fun updateViewCount(viewCount: String)
    fun showUserJoined(username: LiveComment)
    fun addNewLiveComment(liveComment: LiveComment, isMine: Boolean)
    fun scheduleNextInfoCheck()
    fun showConnectionQualifyStarted()
    fun showConnectionQualifyFinished()
    /**
     * Receives the CheckBitRate value that the stream button's click listener is set up with.
     */
    fun setStreamButtonClickListener(checkbitrate: CheckBitRate)
    fun showConnectionCheckCancelled()
    fun showConnectionQualifyFailed(@StringRes msg: Int)
    fun showConnectionQualifyFailed(msg: String)
    fun startBroadcastProcess()
    /**
     * Carries the encoder settings as one call: frame size, frames per second, key-frame interval,
     * bit rate and the live id they belong to.
     */
    fun updateStreamConfig(videoSize: Streamer.Size, fps: Float, keyFrameInterval: Int, bitRate: Int, mLiveId: String)
    fun onChangeStatusError(slimError: SlimError)
    fun showLiveNotEnabledForUser(title: String?)
    fun showLiveNotEnabledForUser(@StringRes title: Int)
    fun showFinalLiveInfo()
    fun updateProfileInfo(name: String, thumbnail: String)
    fun showLiveDetails()
    fun setMaxCommentLength(maxCommentLength: Int)
    fun showLikeAndCommentUI()
    fun hideLikeAndCommentUI()
    fun clearComments()
    fun hideLiveDetails()
    fun setCommentsHistory(previousCommentsArray: List<LiveComment>)
    fun toggleCommentRecyclerView(isShow: Boolean)
    fun toggleLikeUI(isShow: Boolean)
    fun toggleLikeFunctionality(isShow: Boolean)
    fun showCommentToggleButton()
    fun hideCommentToggleButton()
    fun hideCommentToggleDialog()
    /**
     * Takes the URL used for toggling comments together with whether comments are currently
     * enabled.
     */
    fun showCommentToggleDialog(commentToggleUrl: String, isCommentEnabled: Boolean)
    fun showAndUpdateCommentToggle(commentToggleUrl: String)
    fun showCommentToggleProgress()
    fun hideCommentToggleProgress()
    fun showCommentToggleError(msg: String)
    fun showCommentToggleError(@StringRes msg: Int)
    fun finishLiveActivity()
    fun showCommentEnabledIcon()
    fun showCommentDisabledIcon()
    fun showBigLikeAnimation()
    fun showLikeAnimation()
    fun setLikeClickAction()
    fun onTitleChangeFailed(message: String)
    fun onTitleChangeFailed(@StringRes message: Int)
    /**
     * Returns the MaterialDialog along with the message text and the new title.
     */
    fun liveTitleUpdateSuccess(text: String, newTitle: String, dialog: MaterialDialog)
    /**
     * A second success path that takes only the new title.
     */
    fun liveTitleUpdateSuccessStartCapture(newTitle: String)
    fun showSlowInternetConnectionForLive()
    fun toggleCommentEditText(isShow: Boolean)
}
