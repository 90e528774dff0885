/*
 * Fetches the stream configuration for the current user. Once getCurrentUserSingle emits, its
 * userName and tokan, with null replaced by an empty string, go to getStreamConfig.
 */
package com.norbevex.domain

import com.norbevex.commons.StreamConfigResponse
import com.norbevex.model.User
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.networkCall
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase
import io.reactivex.Single
import javax.inject.Inject

class GetStreamConfigUsecase @Inject constructor(private val repository: Repository) :
    Usecase<StreamConfigResponse> {
    /**
     * params is never read, so execute can be called with no arguments.
     */
    override fun execute(vararg params: Any): Single<StreamConfigResponse> {
        val single = User.getCurrentUserSingle().flatMap {
            repository.getStreamConfig(it.userName ?: "", it.tokan ?: "")
        }
        return single.networkCall().toMainThread()
    }
}
