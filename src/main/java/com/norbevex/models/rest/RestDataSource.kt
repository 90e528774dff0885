/*
 * Implements Repository on top of two Retrofit service interfaces, both built from one injected
 * Retrofit instance. Many calls first resolve the current user through User.getCurrentUserSingle
 * and flatMap into the API call, passing userName and tokan with empty strings in place of nulls.
 * The rest forward their arguments straight to the API, sending credentials only when the caller
 * supplies them. None of these methods choose threads. Callers pass the returned Single through
 * getPreparedSingle, which adds IO subscription and main-thread observation and can memoize the
 * result in an LRU cache keyed by response class; clearCache empties that cache.
 */
package com.norbevex.models.rest

import androidx.collection.LruCache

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
import com.norbevex.model.User
import com.norbevex.model.server.CategoryListResponse
import com.norbevex.model.server.VideoListResponse
import com.norbevex.models.entities.HomeAdsResponse
import com.norbevex.models.entities.HomeResponse
import com.norbevex.models.entities.HomeVideosResponse
import com.norbevex.models.entities.UserProfile
import com.norbevex.models.entities.VitrinVideosResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.BaseResponse
import com.garrinix.androidcore.commons.FormResponse
import com.garrinix.androidcore.commons.RawResponse
import com.garrinix.model.server.AdvertiseMenuListResponse
import com.garrinix.model.server.UpdateInfoResult

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import javax.inject.Inject

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Retrofit

/**
 * Built by the injector from a Retrofit instance; every endpoint shares that instance's base URL,
 * client and converters.
 */
class RestDataSource @Inject
constructor(retrofit: Retrofit) : Repository {
    // Created once per instance and reused by every call below. Retrofit.create returns a proxy
    // that turns each interface method into an HTTP call.
    private val aparatApi: AparatAPI = retrofit.create(AparatAPI::class.java)
    // A second interface on the same Retrofit, used by the connection check, status change,
    // new-live and live-list calls.
    private val aparatSlimApi: AparatSlimAPI = retrofit.create(AparatSlimAPI::class.java)

    // Each entry counts as size 1, so at most 10 prepared Singles are kept and the least recently
    // used is dropped first. Entries are keyed by response class only, so two different requests
    // with the same response type share one slot and overwrite each other.
    private val singleCache: LruCache<Class<*>, Single<*>> = LruCache(10)

    override fun getHomeResponse(): Single<HomeResponse> {
        // The API call is built only after the user Single emits. If that lookup fails, no request
        // is sent and the error reaches the subscriber. A null userName or tokan is sent as an
        // empty string rather than skipped.
        return User.getCurrentUserSingle().flatMap {
            aparatApi.getHomeResponse(it.userName
                    ?: "",it.tokan?:"")
        }
    }

    override fun getCategories(): Single<CategoryListResponse> {

        return User.getCurrentUserSingle().flatMap {
            aparatApi.getCategories(it.userName
                    ?: "",it.tokan?:"")
        }
    }

    override fun getVideosInCategory(categoryId: String): Single<VideoListResponse> {
        return User.getCurrentUserSingle().flatMap {
            aparatApi.getVideosInCategory(categoryId,it.userName
                    ?: "",it.tokan?:"")
        }
    }

    override fun getMoreVideosInCategory(nextPage: String): Single<VideoListResponse> {
        // Sends the paging value exactly as received, with no user credentials added here, unlike
        // the first-page call above.
        return aparatApi.getMoreVideosInCategory(nextPage)
    }

    override fun getSearchResponse(query: String): Single<SearchVideosResponse> {
        return User.getCurrentUserSingle().flatMap {
            aparatApi.getSearchResponse(query,it.userName?:"",it.tokan?:"")
        }
    }

    override fun getMoreSearchResults(url: String): Single<SearchVideosResponse> {
        return aparatApi.getMoreSearchResult(url)
    }

    override fun getMoreTrendingVideos(url: String): Single<TrendingVideosResponse> {
        return aparatApi.getMoreTrendingVideos(url)
    }

    // Takes credentials from the caller instead of looking up the current user.
    override fun getFollowersVideo(user: String, token: String): Single<VideoListResponse> {
        return aparatApi.getFollowersVideo(user, token)
    }

    override fun getMoreFollowersVideo(nextPage: String): Single<VideoListResponse> {
        return aparatApi.getMoreFollowersVideo(nextPage)
    }

    override fun getChannelsList(): Single<ChannelResponse> {
        return User.getCurrentUserSingle().flatMap {
            aparatApi.getTvChannel(it.userName ?: "",it.tokan?:"")
        }
    }

    override fun getTrendingVideos(): Single<TrendingVideosResponse> {
        return User.getCurrentUserSingle().flatMap {
            aparatApi.getTrendingVideos(it.userName ?: "", it.tokan?:"")
        }
    }

    override fun getAdvertisements(): Single<HomeAdsResponse> {
        return User.getCurrentUserSingle().flatMap {
            aparatApi.getAdvertisements(it.userName ?: "",it.tokan?:"")
        }
    }

    override fun getDynamicList(baseUrl: String): Single<DynamicListResponse> {
        return User.getCurrentUserSingle().flatMap {
            // The credentials are appended as path segments without URL encoding. For example,
            // baseUrl "base" with user "u1" and token "t1" becomes
            // "base/luser/u1/ltoken/t1/visittype/mobile". A null user gives an empty segment such
            // as "luser//ltoken".
            val urlWithInfo = baseUrl + String.format("/luser/%s/ltoken/%s/visittype/mobile", it.userName ?: "",it.tokan?:"")
            aparatApi.getDynamicList(urlWithInfo)
        }

    }

    override fun getHomeVideos(): Single<HomeVideosResponse> {
        return User.getCurrentUserSingle().flatMap {
            aparatApi.getHomeVideos(it.userName ?: "",it.tokan?:"")
        }
    }

    override fun getVitrinVideos(): Single<VitrinVideosResponse> {
        return User.getCurrentUserSingle().flatMap {
            aparatApi.getVitrinVideos(it.userName ?: "",it.tokan?:"")
        }
    }

    // Reuses the nested VideosResponse type of HomeResponse, so further pages share the model of
    // the first home load.
    override fun getMoreLastVideosResponse(url: String): Single<HomeResponse.VideosResponse> {
        return aparatApi.getMoreLastVideosResponse(url)
    }

    override fun getAdvertiseMenu(user: String, token: String): Single<AdvertiseMenuListResponse> {
        return aparatApi.getAdvertiseMenu(user, token)
    }

    override fun getAdvertiseInfo(url: String): Single<Advertise> {
        return aparatApi.getAdvertiseInfo(url)
    }

    // The parameters arrive as (params, video), but the API takes the video part before the
    // parameter map, so the order is swapped here.
    override fun uploadVideo(uploadAddress: String, paramsMap: MutableMap<String, RequestBody>, video: MultipartBody.Part): Single<RawResponse> {
        return aparatApi.uploadVideo(uploadAddress, video, paramsMap)
    }

    override fun reportVideo(uid: String, reasonId: String): Single<Any> {
        return aparatApi.reportVideo(uid, reasonId)
    }

    override fun changeRoomStatus(changeRoomUrl: String): Single<RoomStatusChangeResponse> {
        return aparatApi.changeRoomStatus(changeRoomUrl)
    }

    override fun getUploadForm(user: String, token: String): Single<FormResponse> {
        return aparatApi.getUploadForm(user, token)
    }

    // Goes through the slim interface and sends a multipart part to the given address.
    override fun connectionCheck(uploadAddress: String, video: MultipartBody.Part): Single<ConnectionCheckResponse> {
        return aparatSlimApi.connectionCheck(uploadAddress, video)
    }

    override fun changeStatus(changeStatusUrl: String): Single<ChangeStatusResponse> {
        return aparatSlimApi.changeStatus(changeStatusUrl)
    }

    // Takes a numeric liveId and uses the main interface. newUpdateLiveTitle below takes a String
    // id and uses the slim interface.
    override fun updateLiveTitle(liveId: Long, liveTitle: String, user: String, token: String): Single<LiveUpdateResponse> {
        return aparatApi.updateLiveTitle(liveId, liveTitle, user, token)
    }

    override fun getLiveInfo(liveId: String): Single<LiveInfoResponse> {
        return aparatApi.getLiveInfo(liveId)
    }

    override fun getVideosByTag(tag: String): Single<VideoByTagListResponse> {
        // URLEncoder.encode runs inside the flatMap lambda, so the tag is encoded only once the
        // user emits. With UTF-8, spaces become "+" and non-ASCII characters become
        // percent-escaped UTF-8 bytes, so "a b" is sent as "a+b".
        try {
            return User.getCurrentUserSingle()
                    .flatMap {
                        aparatApi.getVideosByTag(URLEncoder.encode(tag,"UTF-8"), it.userName?:"",it.tokan?:"")
                    }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            // This path uses the one-argument encode, which encodes with the platform default
            // charset instead of naming UTF-8.
            return User.getCurrentUserSingle()
                    .flatMap {
                        aparatApi.getVideosByTag(URLEncoder.encode(tag), it.userName?:"",it.tokan?:"")
                    }
        }

    }

    override fun getLiveList(user: String, token: String): Single<LiveListResponse> {
        return aparatApi.getLiveList(user, token)
    }

    override fun followUnfollow(url: String): Single<FollowResponse> {
        return aparatApi.followUnfollow(url)
    }

    // Sends a username and stream type but no token.
    override fun getNewLiveInfo(liveId: String, username: String, streamType: String): Single<NewLiveOneResponse> {
        return aparatSlimApi.getNewLiveInfo(liveId, username, streamType)
    }

    override fun newUpdateLiveTitle(liveId: String, newTitle: String, user: String, token: String): Single<NewUpdateTitleResponse> {
        return aparatSlimApi.updateLiveTitle(liveId, newTitle, user, token)
    }

    // The whole request address comes from the caller, as with the other methods that take a URL.
    override fun initLive(liveInitUrl: String): Single<LiveInitResponse> {
        return aparatSlimApi.initLive(liveInitUrl)
    }

    override fun getStreamerLiveInfo(pingUrl: String): Single<StreamerLiveInfoResponse> {
        return aparatSlimApi.getStreamerLiveInfo(pingUrl)
    }

    override fun newGetFollowersVideo(user: String, token: String): Single<FriendVideosResponse> {
        return aparatApi.newGetFollowersVideo(user, token)
    }

    override fun newGetMoreFollowersVideo(nextPage: String): Single<FriendVideosResponse> {
        return aparatApi.newGetMoreFollowersVideo(nextPage)
    }

    override fun getRowList(listUrl: String): Single<RowListResponse> {
        return aparatApi.getRowListResponse(listUrl)
    }

    override fun getMoreMyVideosList(url: String): Single<MyVideosResponse> {
        return aparatApi.getMoreMyVideosList(url)
    }

    override fun clickNotification(url: String): Single<BaseResponse> {
        return aparatApi.notificationClicked(url)
    }

    // The interface method is named getLiveList, but this uses the slim interface with a
    // caller-supplied URL, unlike getLiveList above.
    override fun getNewLiveList(url: String): Single<NewLiveListResponse> {
        return aparatSlimApi.getLiveList(url)
    }

    override fun loadMoreRowList(moreLink: String): Single<RowListResponse> {
        return aparatApi.loadMoreRowListResponse(moreLink)
    }

    override fun getStreamConfig(user: String, token: String): Single<StreamConfigResponse> {
        return aparatApi.getStreamConfig(user, token)
    }

    override fun deleteVideo(deleteUrl: String): Single<DeleteVideoResponse> {
        return aparatApi.deleteVideo(deleteUrl)
    }

    override fun getVideoShow(uid: String): Single<VideoShowResp> {
        return aparatApi.getVideoShow(uid)
    }

    override fun getUserProfile(username: String): Single<UserProfile> {
        return aparatApi.getUserProfile(username)
    }

    override fun getVideoOffact(uid: String): Single<VideoOffactResp> {
        return aparatApi.getVideoOffact(uid)
    }

    override fun getVideoShowInfo(videoId: String, user: String, token: String): Single<VideoInfoResponse> {
        return aparatApi.getVideoInfo(videoId, user, token)
    }

    override fun getVideoComments(uid: String): Single<VideoCommentsResp> {
        return aparatApi.getVideoComments(uid)
    }

    override fun reshareVideo(link: String): Single<ReshareResp> {
        return aparatApi.reshareVideo(link)
    }

    // Sends no user or token parameters; whatever identifies the session must come from the
    // Retrofit client's configuration.
    override fun loginCheck(): Single<UserProfile> {
        return aparatApi.loginCheck()
    }

    override fun getVideoRelated(uid: String): Single<VideoRelatedResp> {
        return aparatApi.getVideoRelated(uid)
    }

    // Drops every memoized Single. The next getPreparedSingle call for any class builds a fresh
    // chain, and with cacheSingle set it stores that new chain.
    override fun clearCache() {
        singleCache.evictAll()
    }

    // The update parameter goes first, then the current user's credentials, with empty strings for
    // nulls.
    override fun updateCheck(updateParam: String): Single<UpdateInfoResult> {
        return User.getCurrentUserSingle().flatMap {
            aparatApi.updateCheck(updateParam, it.userName?:"", it.tokan?:"")
        }

    }

    override fun getDeleteForm(uid: String, user: String, token: String): Single<DeleteVideoFormResponse> {
        return aparatApi.getDeleteForm(uid, user, token)
    }

    override fun getUploadTags(tag: String, user: String, token: String): Single<UploadTagResponse> {
        return aparatApi.getUploadTags(tag, user, token)
    }

    override fun getMyVideosList(user: String, token: String): Single<MyVideosResponse> {
        return aparatApi.getMyVideosList(user, token)
    }

    override fun likeDislike(link: String): Single<LikeDislikeResp> {
        return aparatApi.likeDislike(link)
    }

    // Turns a raw API Single into one that runs on the IO scheduler and delivers on the main
    // thread. It returns a cached instance when useCache is set and one exists for clazz. Callers
    // must cast the Single<*> result back to their response type.
    override fun getPreparedSingle(unPreparedSingle: Single<*>,
                                   clazz: Class<*>,
                                   cacheSingle: Boolean,
                                   useCache: Boolean): Single<*> {

        var singleIntern: Single<*>? = null
        // With useCache false, any stored entry is ignored. If cacheSingle is true, the new chain
        // below still replaces that entry.
        if (useCache) {
            singleIntern = singleCache.get(clazz)
        }

        if (singleIntern != null) {
            return singleIntern
        }

        // subscribeOn(io) moves the upstream work, including the user lookup and the network call,
        // off the caller's thread. observeOn(mainThread) sends success or error back on the
        // Android main thread.
        singleIntern = unPreparedSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())


        if (cacheSingle) {
            // cache() subscribes upstream once, on the first subscription, and replays the same
            // success or error to every later subscriber. A failed response therefore stays stored
            // for this class until clearCache runs or the LRU evicts it.
            singleIntern = singleIntern.cache()
            singleCache.put(clazz, singleIntern)
        }

        // The !! holds here because singleIntern was assigned just above, whichever branch ran.
        return singleIntern!!
    }
}
