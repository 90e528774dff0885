/*
 * Uploads a video by handing three params to uploadVideo and returning its Single with no added
 * wrapping: a String, a map of RequestBody parts and a MultipartBody.Part.
 */
package com.norbevex.domain

import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.RawResponse
import com.garrinix.androidcore.domain.Usecase
import io.reactivex.Single
import javax.inject.Inject
import okhttp3.MultipartBody
import okhttp3.RequestBody

class GetUploadVideoUsecase @Inject constructor(val repository: Repository) :
    Usecase<RawResponse> {
    override fun execute(vararg params: Any): Single<RawResponse> {
        return repository.uploadVideo(
            params[0] as String,
            params[1] as MutableMap<String, RequestBody>,
            params[2] as MultipartBody.Part
        )
    }
}
