/*
 * Fetches show info for a video using the String in params[0] plus the current user's userName and
 * tokan. The user is read from getCurrentUserSingle before getVideoShowInfo is called, and
 * networkCall and toMainThread follow.
 */
package com.norbevex.domain

import com.norbevex.commons.VideoInfoResponse
import com.norbevex.model.User
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.networkCall
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase
import io.reactivex.Single
import javax.inject.Inject

class GetVideoShowInfoUsecase @Inject constructor(private val repository: Repository) :
    Usecase<VideoInfoResponse> {
    override fun execute(vararg params: Any): Single<VideoInfoResponse> {
        val single = User.getCurrentUserSingle().flatMap {
            // A null userName or tokan is sent as an empty string rather than failing the request.
            repository.getVideoShowInfo(params[0] as String, it.userName ?: "", it.tokan ?: "")
        }
        return single.networkCall().toMainThread()
    }
}
