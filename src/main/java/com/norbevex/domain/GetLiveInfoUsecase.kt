/*
 * Fetches live info for the String in params[0] through mRepository.getLiveInfo and returns it
 * through toMainThread. A missing or non-String argument throws.
 */
package com.norbevex.domain

import com.norbevex.commons.LiveInfoResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

class GetLiveInfoUsecase   @Inject constructor(val mRepository: Repository) : Usecase<LiveInfoResponse> {

    override
    fun execute(vararg params: Any): Single<LiveInfoResponse> {
        return  mRepository.getLiveInfo(params[0]as String).toMainThread()
    }
}
