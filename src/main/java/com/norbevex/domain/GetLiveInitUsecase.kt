/*
 * Builds a live init request string from a caller-supplied prefix and the current user's
 * credentials, then passes it to mRepository.initLive.
 */
package com.norbevex.domain

import com.norbevex.commons.LiveInitResponse
import com.norbevex.model.User
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

class GetLiveInitUsecase @Inject constructor(val mRepository: Repository) : Usecase<LiveInitResponse> {

    override
    fun execute(vararg params: Any): Single<LiveInitResponse> {
        return User.getCurrentUserSingle().flatMap {
            // Nothing is inserted between params[0] and luser, so any separator must already be in
            // the prefix. For example, prefix "p/" with userName "u1" and tokan "t9" gives
            // "p/luser/u1/ltoken/t9?simplerest=yes". Null fields become empty segments.
            mRepository.initLive((params[0]as String)+String.format("luser/%s/ltoken/%s",it.userName?:"",it.tokan?:"")+"?simplerest=yes")
        }.toMainThread()
    }
}
