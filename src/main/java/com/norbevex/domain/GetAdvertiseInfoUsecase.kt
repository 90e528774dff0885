/*
 * Fetches advertise info for one identifier. execute casts params[0] to String, asks the
 * repository and returns its Single through toMainThread. A missing or non-String first argument
 * throws before the repository is called.
 */
package com.norbevex.domain

import com.norbevex.commons.Advertise
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

class GetAdvertiseInfoUsecase @Inject constructor(val repository: Repository) : Usecase<Advertise> {

    override
    fun execute(vararg params: Any): Single<Advertise> {
        return repository.getAdvertiseInfo(params[0]as String).toMainThread()
    }
}
