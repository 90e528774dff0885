/*
 * Declares the Retrofit HTTP calls made to the video service. Each returns an RxJava Single that
 * performs its request when subscribed and emits one parsed body or an error. Most paths are
 * relative and carry the username and token as luser/ltoken path segments. Several calls use
 * absolute URLs into a separate v1 API path, and the @Url methods take a complete link chosen by
 * the caller. Bodies are parsed into each method's declared return type by the converters the
 * Retrofit instance is built with.
 */
package com.norbevex.models.rest

import com.norbevex.commons.Advertise
import com.norbevex.commons.ChannelResponse
import com.norbevex.commons.DeleteVideoFormResponse
import com.norbevex.commons.DeleteVideoResponse
import com.norbevex.commons.DynamicListResponse
import com.norbevex.commons.FriendVideosResponse
import com.norbevex.commons.LiveInfoResponse
import com.norbevex.commons.LiveListResponse
import com.norbevex.commons.LiveUpdateResponse
import com.norbevex.commons.MyVideosResponse
import com.norbevex.commons.RoomStatusChangeResponse
import com.norbevex.commons.SearchVideosResponse
import com.norbevex.commons.StreamConfigResponse
import com.norbevex.commons.TrendingVideosResponse
import com.norbevex.commons.UploadTagResponse
import com.norbevex.commons.VideoByTagListResponse
import com.norbevex.commons.VideoInfo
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
import com.norbevex.models.rest.converters.EnvelopePayload
import com.garrinix.androidcore.commons.BaseResponse
import com.garrinix.androidcore.commons.FormResponse
import com.garrinix.androidcore.commons.RawResponse
import com.garrinix.model.server.AdvertiseMenuListResponse
import com.garrinix.model.server.UpdateInfoResult
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface AparatAPI {

    /**
     * These three single-endpoint calls fetch what getHomeResponse bundles, but their paths lack
     * the devicetype/android segment that the bundled sub-calls include.
     */
    @GET("advertise/luser/{user}/ltoken/{token}")
    fun getAdvertisements(@Path("user")username: String,
                          @Path("token")ltoken: String): Single<HomeAdsResponse>

    @GET("vitrinvideos/luser/{user}/ltoken/{token}")
    fun getVitrinVideos(@Path("user")username: String,
                        @Path("token")ltoken: String): Single<VitrinVideosResponse>

    @GET("mostviewedvideos/luser/{user}/ltoken/{token}")
    fun getHomeVideos(@Path("user")username: String,
                        @Path("token")ltoken: String): Single<HomeVideosResponse>

    /**
     * Sends one request for three server methods. Each nested method path is written with %2F
     * instead of slashes so it stays inside one path segment. Retrofit fills every {user} and
     * {token} occurrence with the same two arguments.
     */
    @GET("groupCall/devicetype/android/luser/{user}/ltoken/{token}/method1/vitrinvideos%2Fdevicetype%2Fandroid/luser/{user}/ltoken/{token}/method2/mostviewedvideos%2Fdevicetype%2Fandroid/luser/{user}/ltoken/{token}/method3/advertise%2Fdevicetype%2Fandroid/luser/{user}/ltoken/{token}")
    fun getHomeResponse(@Path("user")username: String,
                        @Path("token")ltoken: String): Single<HomeResponse>

    @GET
    fun getMoreTrendingVideos(@Url url: String):Single<TrendingVideosResponse>

    @GET("videobyhot/preview/yes/luser/{user}/ltoken/{token}")
    fun getTrendingVideos(@Path("user")username: String,
                          @Path("token")ltoken: String): Single<TrendingVideosResponse>

    @GET
    fun getMoreLastVideosResponse(@Url url: String): Single<HomeResponse.VideosResponse>

    /**
     * Parses the plain videoshow response into VideoInfo, unlike getVideoInfo below;
     * visittype/mobile is a fixed segment.
     */
    @GET("videoshow/videohash/{videoHash}/luser/{user}/ltoken/{token}/visittype/mobile")
    fun getVideoShowInfo(@Path("videoHash")uid: String,
                         @Path("user")username: String,
                         @Path("token")ltoken: String): Single<VideoInfo>

    /**
     * The whole target, including whatever action and credentials it carries, comes from the
     * caller's link.
     */
    @GET
    fun likeDislike(@Url url: String): Single<LikeDislikeResp>

    @GET
    fun followUnfollow(@Url url: String): Single<FollowResponse>

    /**
     * An absolute URL in the annotation replaces the base URL, so this call and the next two go to
     * the v1 API path and send no username or token.
     */
    @GET("https://www.videoportal.example/api/fa/v1/video/comment/list/videohash/{uid}")
    fun getVideoComments(@Path("uid")uid: String): Single<VideoCommentsResp>

    @GET("https://www.videoportal.example/api/fa/v1/video/video/show/videohash/{uid}")
    fun getVideoShow(@Path("uid")uid: String): Single<VideoShowResp>

    @GET("https://www.videoportal.example/api/fa/v1/video/video/offact/videohash/{uid}")
    fun getVideoOffact(@Path("uid")uid: String): Single<VideoOffactResp>

    /**
     * Group call pairing videooffact and videoshow for one video; videoId, user and token each
     * appear twice in the template and are filled with the same argument both times.
     */
    @GET("groupCall/method1/videooffact/videohash/{videoId}/luser/{user}/ltoken/{token}/visittype/mobile/method2/videoshow/videohash/{videoId}/luser/{user}/ltoken/{token}/visittype/mobile")
    fun getVideoInfo(@Path("videoId") videoId:String,
                     @Path("user") username: String,
                     @Path("token") ltoken: String): Single<VideoInfoResponse>

    @GET("https://www.videoportal.example/api/fa/v1/video/recom/list/videohash/{uid}")
    fun getVideoRelated(@Path("uid")uid: String): Single<VideoRelatedResp>

    @GET("livestart/luser/{user}/ltoken/{token}/devicetype/android/")
    fun getStreamConfig(@Path("user")username: String, @Path("token")ltoken: String) : Single<StreamConfigResponse>

    /**
     * liveId is turned into text for the path, and Retrofit percent-encodes the title, so spaces
     * or slashes in it stay inside its single segment.
     */
    @GET ("liveUpdate/id/{liveCode}/title/{liveTitle}/luser/{user}/ltoken/{token}")
    fun updateLiveTitle(@Path("liveCode") liveId: Long,
                        @Path("liveTitle") liveTitle: String,
                        @Path("user") username: String,
                        @Path("token") ltoken: String): Single<LiveUpdateResponse>

    @GET("videobytag/text/{tag}/luser/{user}/ltoken/{token}")
    fun getVideosByTag(@Path("tag") tag:String,
                       @Path("user") username: String,
                       @Path("token") ltoken: String): Single<VideoByTagListResponse>

    @GET("categories/luser/{user}/ltoken/{token}")
    fun getCategories(@Path("user") username: String, @Path("token") ltoken: String):  Single<CategoryListResponse>

    /**
     * Page size is fixed at 20 in the path; getMoreVideosInCategory takes a full link instead of a
     * category id.
     */
    @GET("categoryvideos/cat/{catId}/perpage/20/luser/{user}/ltoken/{token}")
    fun getVideosInCategory(@Path("catId") category:String,
                            @Path("user")username: String,
                            @Path("token")ltoken: String): Single<VideoListResponse>

    @GET
    fun getMoreVideosInCategory(@Url url: String): Single<VideoListResponse>

    /**
     * This call and newGetFollowersVideo use the same path; only the declared return type decides
     * which class the converter builds from the body.
     */
    @GET("videobyfollow/luser/{user}/ltoken/{token}/devicetype/android")
    fun getFollowersVideo(@Path("user")username:String,
                          @Path("token")ltoken: String): Single<VideoListResponse>

    @GET("videobyfollow/luser/{user}/ltoken/{token}/devicetype/android")
    fun newGetFollowersVideo(@Path("user")username:String,
                          @Path("token")ltoken: String): Single<FriendVideosResponse>

    @GET
    fun getMoreFollowersVideo(@Url url:String): Single<VideoListResponse>

    @GET
    fun newGetMoreFollowersVideo(@Url url:String): Single<FriendVideosResponse>

    /**
     * Absolute URL with no parameters, so nothing from the caller goes into the request line.
     */
    @GET ("https://www.videoportal.example/api/fa/v1/user/authenticate/login_check")
    fun loginCheck(): Single<UserProfile>

    /**
     * The only method here carrying the EnvelopePayload annotation, with the key "profile"; the
     * path holds the looked-up username but no ltoken.
     */
    @EnvelopePayload("profile")
    @GET ("profile/username/{username}/devicetype/android")
    fun getUserProfile(@Path("username")username:String): Single<UserProfile>

    /**
     * The query text is percent-encoded into one path segment, and page size is fixed at 20.
     */
    @GET("videobysearch/text/{query}/perpage/20/luser/{user}/ltoken/{token}")
    fun getSearchResponse(@Path("query")query: String,
                          @Path("user")username: String,
                          @Path("token")ltoken: String): Single<SearchVideosResponse>

    @GET
    fun getMoreSearchResult(@Url query: String): Single<SearchVideosResponse>

    /**
     * Sent as a POST with no body parameters; user and token travel only in the path.
     */
    @POST("uploadform/luser/{user}/ltoken/{token}/devicetype/android")
    fun getUploadForm(@Path("user") username: String,
                        @Path("token")ltoken: String): Single<FormResponse>

    /**
     * Multipart upload to a caller-supplied address, with a fixed Transfer-Encoding: chunked
     * header. The video part is written first, followed by one part per map entry, each named by
     * its key.
     */
    @Multipart
    @Headers("Transfer-Encoding: chunked")
    @POST
    fun uploadVideo(@Url url: String,
                    @Part video : MultipartBody.Part,
                    @PartMap params: MutableMap<String, RequestBody>): Single<RawResponse>

    @GET("uploadtagsuggested/tag/{tag}/viewtype/data/luser/{user}/ltoken/{token}/visittype/mobile")
    fun getUploadTags(@Path("tag") key: String,
                    @Path("user") username: String,
                    @Path("token") ltoken: String): Single<UploadTagResponse>

    @GET
    fun reshareVideo(@Url url: String): Single<ReshareResp>

    /**
     * {user} appears twice, so the same username fills both the videobyuser owner segment and the
     * luser segment, and the listed owner is always the requesting user.
     */
    @GET("videobyuser/username/{user}/luser/{user}/ltoken/{token}/devicetype/android")
    fun getMyVideosList(@Path("user")username: String,
                        @Path("token")ltoken: String):  Single<MyVideosResponse>

    @GET
    fun getMoreMyVideosList(@Url url: String): Single<MyVideosResponse>

    @GET
    fun getRowListResponse(@Url url: String): Single<RowListResponse>

    @GET
    fun loadMoreRowListResponse(@Url url: String): Single<RowListResponse>

    /**
     * The template already holds the query main_time=1, and Retrofit appends reason as a second,
     * encoded query parameter.
     */
    @GET("https://www.videoportal.example/api/fa/v1/video/video/report/videohash/{uid}?main_time=1")
    fun reportVideo(@Path("uid") uid: String,
                    @Query("reason") reason: String): Single<Any>

    @GET("deletevideolink/videohash/{uid}/luser/{user}/ltoken/{token}")
    fun getDeleteForm(@Path("uid") hash: String,
                      @Path("user") username: String,
                      @Path("token") ltoken: String ): Single<DeleteVideoFormResponse>

    @GET()
    fun deleteVideo(@Url url: String): Single<DeleteVideoResponse>

    @GET("tv/devicetype/android/luser/{user}/ltoken/{token}")
    fun getTvChannel(@Path("user")username: String, @Path("token")ltoken: String) : Single<ChannelResponse>

    @GET
    fun changeRoomStatus(@Url url: String): Single<RoomStatusChangeResponse>

    /**
     * Only the live id goes into the path; no user or token is sent.
     */
    @GET("liveone/id/{liveCode}")
    fun getLiveInfo(@Path("liveCode") liveCode:String): Single<LiveInfoResponse>

    @GET("livelist/luser/{user}/ltoken/{token}")
    fun getLiveList(@Path("user") username:String, @Path("token") ltoken:String):  Single<LiveListResponse>

    @GET
    fun getAdvertiseInfo(@Url url: String): Single<Advertise>

    @GET("advertisemenu/luser/{user}/ltoken/{token}")
    fun getAdvertiseMenu(@Path("user")username: String,
                         @Path("token")ltoken: String): Single<AdvertiseMenuListResponse>

    /**
     * lastVersion fills the versionName segment, and f/yes is a fixed segment.
     */
    @GET("update/app/android/version/{versionName}/f/yes/luser/{user}/ltoken/{token}")
    fun updateCheck(@Path("versionName") lastVersion: String,
                    @Path("user")username: String,
                    @Path("token")ltoken: String): Single<UpdateInfoResult>

    @GET
    fun getDynamicList(@Url url: String): Single<DynamicListResponse>

    @GET
    fun notificationClicked(@Url url: String): Single<BaseResponse>


    companion object {
        // Relative paths above have no leading slash, so when resolved against this URL, which
        // ends in a slash, they are appended after its etc/api/ segment; a leading slash would
        // replace that path instead.
        val END_POINT = "https://www.videoportal.example/etc/api/"
    }
}
