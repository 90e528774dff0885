/*
 * Declares a Retrofit interface whose methods each return an RxJava Single that emits one parsed
 * response or an error. Most methods take their whole address at call time through @Url, while the
 * last two fill fixed absolute URLs from path values.
 */
package com.norbevex.models.rest

import com.norbevex.commons.ChangeStatusResponse
import com.norbevex.commons.ConnectionCheckResponse
import com.norbevex.commons.LiveInitResponse
import com.norbevex.commons.NewLiveListResponse
import com.norbevex.commons.NewLiveOneResponse
import com.norbevex.commons.NewUpdateTitleResponse
import com.norbevex.commons.StreamerLiveInfoResponse
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface AparatSlimAPI{
    companion object {
        /**
         * This is a mutable var, so other code can change it at runtime; none of this interface's
         * annotations read it.
         */
        var END_POINT = "https://api.streaming.example/"
    }

    @GET
    fun getStreamerLiveInfo(@Url pingUrl: String): Single<StreamerLiveInfoResponse>

    @GET
    fun initLive(@Url liveInitUrl: String): Single<LiveInitResponse>

    /**
     * Sends one multipart part as the POST body, and the header asks for a chunked transfer
     * instead of a fixed length.
     */
    @Multipart
    @Headers("Transfer-Encoding: chunked")
    @POST
    fun connectionCheck(@Url uploadAddress: String, @Part video: MultipartBody.Part): Single<ConnectionCheckResponse>

    @GET
    fun changeStatus(@Url changeStatusUrl: String): Single<ChangeStatusResponse>


    @GET
    fun getLiveList(@Url url: String): Single<NewLiveListResponse>



    /**
     * Retrofit URL-encodes each path value. It appends source_type after simplerest, so liveCode
     * "abc" with username "u" ends in live_code/abc/username/u?simplerest=true&source_type=....
     */
    @GET("https://api.streaming.example/fa/v2/live/live/get_stream/live_code/{liveCode}/username/{username}?simplerest=true")
    fun getNewLiveInfo(@Path("liveCode") liveCode : String, @Path("username") username : String, @Query("source_type") sourceType : String):Single<NewLiveOneResponse>


    /**
     * The title, user and token all travel as URL path segments, so any slash or space in them is
     * percent-encoded.
     */
    @GET("https://api.streaming.example/fa/v2/live/live/update_title/live_code/{liveCode}/title/{newTitle}/luser/{user}/ltoken/{token}?simplerest=yes")
    fun updateLiveTitle(@Path("liveCode") liveId:String, @Path("newTitle") newTitle: String, @Path("user") user:String, @Path("token") token:String):Single<NewUpdateTitleResponse>


}
