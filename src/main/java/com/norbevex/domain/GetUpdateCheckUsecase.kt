/*
 * Runs an update check with the String in params[0] and returns the repository's UpdateInfoResult
 * Single after toMainThread, without networkCall.
 */
package com.norbevex.domain

import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase
import com.garrinix.model.server.UpdateInfoResult
import io.reactivex.Single
import javax.inject.Inject

class GetUpdateCheckUsecase @Inject constructor(private val repository: Repository) :
    Usecase<UpdateInfoResult> {
    override fun execute(vararg params: Any): Single<UpdateInfoResult> {
        // A missing or non-String first param throws from execute itself.
        return repository.updateCheck(params[0] as String).toMainThread()
    }
}
