/*
 * Changes a live status. execute passes params[0], cast to String, to repository.changeStatus and
 * returns that Single through toMainThread. Unlike its siblings, it implements SingleUsecase.
 */
package com.norbevex.domain

import com.norbevex.commons.ChangeStatusResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.SingleUsecase

import io.reactivex.Single

import javax.inject.Inject

class GetChangeLiveStatusUsecase @Inject constructor(val repository: Repository) : SingleUsecase<ChangeStatusResponse> {

    override
    fun execute(vararg params: Any): Single<ChangeStatusResponse> {
        return repository.changeStatus(params[0] as String).toMainThread()
    }
}
