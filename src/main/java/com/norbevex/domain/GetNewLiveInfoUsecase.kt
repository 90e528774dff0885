/*
 * Fetches new live info from three String arguments. params[0], params[1] and params[2] go to
 * repository.getNewLiveInfo in that order, and any missing or non-String argument throws.
 */
package com.norbevex.domain

import com.norbevex.commons.NewLiveOneResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

class GetNewLiveInfoUsecase @Inject constructor(val repository:Repository): Usecase<NewLiveOneResponse> {

    override
    fun execute(vararg params: Any): Single<NewLiveOneResponse> {
        return repository.getNewLiveInfo(params[0]as String,params[1]as String,params[2]as String).toMainThread()
    }
}
