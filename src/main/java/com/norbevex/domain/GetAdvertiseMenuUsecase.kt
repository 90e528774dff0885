/*
 * Loads the advertise menu for the current user. execute ignores its params, reads the user from
 * User.getCurrentUserSingle and flatMaps it into repository.getAdvertiseMenu.
 */
package com.norbevex.domain

import com.norbevex.model.User
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.networkCall
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase
import com.garrinix.model.server.AdvertiseMenuListResponse

import io.reactivex.Single

import javax.inject.Inject

class GetAdvertiseMenuUsecase @Inject constructor(private val repository: Repository) : Usecase<AdvertiseMenuListResponse> {

    override
    fun execute(vararg params: Any): Single<AdvertiseMenuListResponse> {
        return User.getCurrentUserSingle().flatMap {
            // A null userName or tokan is sent as an empty string, so a missing field does not
            // stop the request. networkCall then wraps the whole chain, user lookup included,
            // before toMainThread.
            repository.getAdvertiseMenu(it.userName ?: "", it.tokan ?: "")
        }.networkCall().toMainThread()
    }
}
