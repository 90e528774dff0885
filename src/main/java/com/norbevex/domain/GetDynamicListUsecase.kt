/*
 * Fetches a dynamic list keyed by params[0], which must be a String. It passes that key to
 * mRepository.getDynamicList and returns the result through toMainThread.
 */
package com.norbevex.domain

import com.norbevex.commons.DynamicListResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

class GetDynamicListUsecase @Inject constructor(val mRepository: Repository) : Usecase<DynamicListResponse> {

    override
    fun execute(vararg params: Any): Single<DynamicListResponse> {
        return mRepository.getDynamicList(params[0]as String).toMainThread()
    }
}
