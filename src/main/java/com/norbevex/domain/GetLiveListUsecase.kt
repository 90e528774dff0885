/*
 * Lists live sessions for the current user. execute ignores params, flatMaps the user into
 * mRepository.getLiveList with null userName or tokan sent as empty strings, and applies only
 * toMainThread.
 */
package com.norbevex.domain

import com.norbevex.commons.LiveListResponse
import com.norbevex.model.User
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

class GetLiveListUsecase @Inject constructor(val mRepository: Repository) : Usecase<LiveListResponse> {


    override
    fun execute(vararg params: Any): Single<LiveListResponse> {
        return User.getCurrentUserSingle().flatMap {
            mRepository.getLiveList(it.userName ?: "", it.tokan ?: "")
        }.toMainThread()
    }
}
