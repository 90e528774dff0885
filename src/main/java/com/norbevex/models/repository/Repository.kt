/*
 * Declares the data-access contract for the video service. Every method except clearCache returns
 * an RxJava Single, which emits one result or an error once subscribed. Most methods mirror an
 * AparatAPI endpoint, but many of them leave out the username and token that endpoint needs, so an
 * implementation has to supply those credentials itself. Paging methods take a full next-page
 * address and action methods take a complete link. getPreparedSingle wraps an existing Single
 * instead of naming an endpoint.
 */
package com.norbevex.models.repository

import com.norbevex.commons.Advertise
import com.norbevex.commons.ChangeStatusResponse
import com.norbevex.commons.ChannelResponse
import com.norbevex.commons.ConnectionCheckResponse
import com.norbevex.commons.DeleteVideoFormResponse
import com.norbevex.commons.DeleteVideoResponse
import com.norbevex.commons.DynamicListResponse
import com.norbevex.commons.FriendVideosResponse
import com.norbevex.commons.LiveInfoResponse
import com.norbevex.commons.LiveInitResponse
import com.norbevex.commons.LiveListResponse
import com.norbevex.commons.LiveUpdateResponse
import com.norbevex.commons.MyVideosResponse
import com.norbevex.commons.NewLiveListResponse
import com.norbevex.commons.NewLiveOneResponse
import com.norbevex.commons.NewUpdateTitleResponse
import com.norbevex.commons.RoomStatusChangeResponse
import com.norbevex.commons.SearchVideosResponse
import com.norbevex.commons.StreamConfigResponse
import com.norbevex.commons.StreamerLiveInfoResponse
import com.norbevex.commons.TrendingVideosResponse
import com.norbevex.commons.UploadTagResponse
import com.norbevex.commons.VideoByTagListResponse
import com.norbevex.commons.VideoInfoResponse
import com.norbevex.features.home.model.FollowResponse
import com.norbevex.features.home.model.RowListResponse
import com.norbevex.features.player.model.LikeDislikeResp
import com.norbevex.features.player.model.ReshareResp
import com.norbevex.features.player.model.VideoCommentsResp
import com.norbevex.features.player.model.VideoOffactResp
import com.norbevex.features.player.model.VideoRelatedResp
import com.norbevex.features.player.model.VideoShowResp
import com.norbevex.model.server.CategoryListResponse
import com.norbevex.model.server.VideoListResponse
import com.norbevex.models.entities.HomeAdsResponse
import com.norbevex.models.entities.HomeResponse
import com.norbevex.models.entities.HomeVideosResponse
import com.norbevex.models.entities.UserProfile
import com.norbevex.models.entities.VitrinVideosResponse
import com.garrinix.androidcore.commons.BaseResponse
import com.garrinix.androidcore.commons.FormResponse
import com.garrinix.androidcore.commons.RawResponse
import com.garrinix.model.server.AdvertiseMenuListResponse
import com.garrinix.model.server.UpdateInfoResult
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody

interface Repository {
    fun clearCache()

    /**
     * Matches AparatAPI.getHomeResponse, which fetches vitrin, most-viewed and advertise data in
     * one group call, but callers pass no username or token here.
     */
    fun getHomeResponse(): Single<HomeResponse>

    fun getHomeVideos():  Single<HomeVideosResponse>

    fun getTrendingVideos(): Single<TrendingVideosResponse>

    fun getMoreTrendingVideos(next_page_url: String): Single<TrendingVideosResponse>

    fun getVitrinVideos(): Single<VitrinVideosResponse>

    fun getMoreLastVideosResponse(next_page_url :String): Single<HomeResponse.VideosResponse>

    fun getAdvertisements():Single<HomeAdsResponse>

    /**
     * Returns VideoInfoResponse, which AparatAPI.getVideoShowInfo does not; the API call with
     * these same three inputs and this return type is getVideoInfo, a group call combining the
     * offact and show endpoints.
     */
    fun getVideoShowInfo(uid:String ,username:String ,ltoken: String): Single<VideoInfoResponse>

    fun likeDislike(link:String): Single<LikeDislikeResp>

    fun followUnfollow(link: String): Single<FollowResponse>

    fun getVideoComments(uid: String): Single<VideoCommentsResp>

    fun getVideoShow(uid: String): Single<VideoShowResp>

    fun getVideoOffact(uid: String): Single<VideoOffactResp>

    fun getLiveInfo(uid: String): Single<LiveInfoResponse>

    fun getLiveList(username: String, ltoken: String): Single<LiveListResponse>

    fun getVideoRelated(uid: String): Single<VideoRelatedResp>

    fun getChannelsList(): Single<ChannelResponse>

    /**
     * liveId is a Long here, while newUpdateLiveTitle takes a String; in AparatAPI.updateLiveTitle
     * both become path segments, and Retrofit percent-encodes the title so spaces or slashes stay
     * within one segment.
     */
    fun updateLiveTitle(liveId: Long, liveTitle:String , luser: String, ltoken: String): Single<LiveUpdateResponse>

    fun getStreamConfig(username: String, ltoken: String): Single<StreamConfigResponse>

    fun getVideosByTag(tag: String): Single<VideoByTagListResponse>

    fun getCategories(): Single<CategoryListResponse>

    fun getVideosInCategory(catId:String): Single<VideoListResponse>

    fun getMoreVideosInCategory(nextPage: String): Single<VideoListResponse>

    /**
     * Same path as newGetFollowersVideo in AparatAPI; only the class the body is parsed into
     * differs, VideoListResponse here and FriendVideosResponse in the new variant.
     */
    fun getFollowersVideo(username:String, ltoken: String): Single<VideoListResponse>

    fun newGetFollowersVideo(username:String, ltoken: String): Single<FriendVideosResponse>

    fun getMoreFollowersVideo(nextPage: String): Single<VideoListResponse>

    fun newGetMoreFollowersVideo(nextPage: String): Single<FriendVideosResponse>

    fun loginCheck(): Single<UserProfile>

    fun getUserProfile(username: String): Single<UserProfile>

    fun getSearchResponse(query: String): Single<SearchVideosResponse>

    fun getMoreSearchResults(nextPageUrl: String): Single<SearchVideosResponse>

    fun getUploadForm (username: String, ltoken: String): Single<FormResponse>

    /**
     * The parameter order differs from AparatAPI.uploadVideo, which takes the file part before the
     * params map; each map key becomes a multipart part name.
     */
    fun uploadVideo (address: String, params: MutableMap<String, RequestBody>, file: MultipartBody.Part): Single<RawResponse>

    fun getUploadTags(key: String, username: String, ltoken: String): Single<UploadTagResponse>

    fun connectionCheck(address: String, file: MultipartBody.Part): Single<ConnectionCheckResponse>

    fun reshareVideo(reshareLink: String): Single<ReshareResp>

    fun getMyVideosList(username:String, ltoken: String): Single<MyVideosResponse>

    fun getMoreMyVideosList(nextPage: String):  Single<MyVideosResponse>

    fun loadMoreRowList(link: String): Single<RowListResponse>

    fun getStreamerLiveInfo(link: String): Single<StreamerLiveInfoResponse>

    fun getDeleteForm(hash: String, username: String, ltoken: String): Single<DeleteVideoFormResponse>

    fun deleteVideo(link: String): Single<DeleteVideoResponse>

    fun changeStatus(link: String): Single<ChangeStatusResponse>

    fun changeRoomStatus(link: String): Single<RoomStatusChangeResponse>

    fun initLive(link: String): Single<LiveInitResponse>

    fun getAdvertiseInfo(link: String): Single<Advertise>

    fun getAdvertiseMenu(username: String, ltoken: String): Single<AdvertiseMenuListResponse>

    /**
     * Emits Any because AparatAPI.reportVideo declares no response type, so callers get no typed
     * body.
     */
    fun reportVideo(hash: String, reason: String) : Single<Any>

    fun updateCheck(lastVersion: String) : Single<UpdateInfoResult>

    fun getNewLiveList(link: String): Single<NewLiveListResponse>

    fun getNewLiveInfo(liveId: String, username: String, streamType: String): Single<NewLiveOneResponse>

    fun newUpdateLiveTitle(liveId: String, liveTitle:String , luser: String, ltoken: String): Single<NewUpdateTitleResponse>

    /**
     * Takes any Single along with the Class of its expected item and two flags, one for storing
     * the result and one for reading a stored one. The return is an untyped Single<*>, so callers
     * must cast the emitted item themselves.
     */
    fun getPreparedSingle(source: Single<*>, anclass:Class<*>, cacheSingle:Boolean, useCache:Boolean):Single<*>

    fun getRowList(link: String):Single<RowListResponse>

    fun getDynamicList(link: String): Single<DynamicListResponse>

    fun clickNotification(link: String): Single<BaseResponse>
}
