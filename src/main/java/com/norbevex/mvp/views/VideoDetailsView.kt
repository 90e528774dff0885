/*
 * Declares the calls for a video details screen: showing the video, setting up and reporting on a
 * pre-roll ad, binding video info and related items, and the results of like, follow, share and
 * report actions.
 */
package com.norbevex.mvp.views

import com.norbevex.commons.PlayerVideoItem
import com.norbevex.features.home.model.Follow
import com.norbevex.features.player.model.Like
import com.norbevex.features.player.model.Share
import com.norbevex.features.player.model.Video
import com.norbevex.model.VideoOffact
import com.garrinix.androidcore.mvp.views.BaseView

interface VideoDetailsView : BaseView {
    fun showVideo(video: Video)
    /**
     * The ad setup receives a skip image, a skip time as an Int, and the text and URL of its
     * button.
     */
    fun setupVideoAdView(skip_image: String, skip_time: Int, button_text: String, button_url: String)
    fun videoAdLoadFailed(msg: Int)
    fun adErrorPlayVideo()
    fun adLoadedReadyToPlay()
    fun bindVideoInfo(videoItem: PlayerVideoItem)
    fun showVideoOffacts(videoOffact: VideoOffact)
    fun handleLike(like: Like)
    fun handleFollow(follow: Follow)
    fun reshareVideo(share: Share)
    fun showReportSuccess()
}
