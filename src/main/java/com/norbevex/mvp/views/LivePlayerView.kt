/*
 * Declares what a live-playback screen exposes: header text, avatar and counts, paired show and
 * hide calls for profile, details, cover, likes and comments, connection and error states, a
 * countdown and start-time text, player source and release, comment history and new comments, and
 * scheduling of the next refresh ping.
 */
package com.norbevex.mvp.views

import com.norbevex.commons.LiveStatus
import com.norbevex.models.entities.LiveComment
import com.garrinix.androidcore.mvp.views.BaseView

interface LivePlayerView : BaseView {

    fun setChannelName(name: String)
    fun setLiveName(title: String)
    /**
     * Overloaded so the visitor count can be passed either as a Long or as a nullable String.
     */
    fun setVisitorsCount(visit_cnt: Long)
    fun setVisitorsCount(visit_cnt: String?)
    fun setUsername(username: String)
    fun updateUserAvatar(pic: String?)
    fun updateLiveCover(newLiveCover: String)

    fun showLikeAndCommentUI()
    fun hideLikeAndCommentUI()
    fun enableCommentEditText()
    fun disableCommentEditText()
    fun showNoLiveUI()
    fun showEndedLiveUI()
    fun showDisconnectedLiveUI()
    fun showConnectedLiveUI()
    fun hideLiveCover()
    fun showTopProfile()
    fun hideTopProfile()
    fun hideBottomProfile()
    fun showBottomProfile()
    fun showLiveDetails()
    fun hideLiveDetails()
    fun showDisconnectedLoading()
    fun hideDisconnectedLoading()
    fun setCommentsHistory(previousCommentsArray: List<LiveComment>)
    fun setMaxCommentLength(maxCommentLength: Int)
    /**
     * Works with scheduleNextRefreshLive, which takes the delay for the next ping, while this call
     * drops any pending ones.
     */
    fun clearPingSchedules()
    fun scheduleNextRefreshLive(pingDelay: Long)
    fun showServerIssueDialog()
    fun hideCountDownTimer()
    fun updateReadableTimerText(readableStartDate: String)
    fun hideReadableTimerText()
    fun showNoInternetConnectionError()
    fun showBadNetworkConditionError()
    fun showSourceFailedError()
    fun updateCountDownTimer(remainingTime: String)
    fun showNoLiveMessage(noLiveMessage: String)
    fun hideNoLiveMessage()
    fun reinitHandlerIfNeeded()
    fun resetPlayer()
    fun setPlayerSource(url: String)
    fun unlockScreenOrientation()
    fun showLikeAnimation()
    fun showBigLikeAnimation()
    fun setLikeClickAction()
    fun addNewLiveComment(liveComment: LiveComment,isMine: Boolean)
    fun showUserJoined(username: LiveComment)
    /**
     * The HLS source comes first and the RTMP source second, both as plain strings.
     */
    fun showSourcesLinks(mHLSSource: String, mRTMPSource: String)
    fun toggleCommentRecyclerView(isShow: Boolean)
    fun toggleLikeUI(isShow: Boolean)
    fun toggleLikeFunctionality(isShow: Boolean)
    fun showOnlineViewers(online_cnt: Int)
    fun clearComments()
    fun showLoginFirstToCommentEditText()
    fun releasePlayer()
    /**
     * video_time is nullable, so an implementation has to handle a missing value.
     */
    fun showStats(online_cnt: Int, video_time: Long?)
    fun hideStats()
    fun showLiveEndedDialog(text: String?)
    /**
     * A LiveStatus value arrives together with a separate statusTransition string.
     */
    fun showLiveStatus(connection_status: LiveStatus, statusTransition:String)

}
