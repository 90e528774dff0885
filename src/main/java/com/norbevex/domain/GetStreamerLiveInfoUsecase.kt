/*
 * Looks up a streamer's live info by the String in params[0] and applies only toMainThread to the
 * repository Single.
 */
package com.norbevex.domain

import com.norbevex.commons.StreamerLiveInfoResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase
import io.reactivex.Single
import javax.inject.Inject

class GetStreamerLiveInfoUsecase @Inject constructor(val repository: Repository) :
    Usecase<StreamerLiveInfoResponse> {
    override fun execute(vararg params: Any): Single<StreamerLiveInfoResponse> {
        // No userName or tokan is added here, and an empty params array throws when execute is
        // called.
        return repository.getStreamerLiveInfo(params[0] as String).toMainThread()
    }
}
