/*
 * Checks login state. execute ignores params and returns repository.loginCheck() through
 * toMainThread, yielding a UserProfile or an error.
 */
package com.norbevex.domain

import com.norbevex.models.entities.UserProfile
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

class GetLoginCheckUsecase @Inject constructor(val repository: Repository) : Usecase<UserProfile> {

    override
    fun execute(vararg params: Any): Single<UserProfile> {
        return repository.loginCheck().toMainThread()
    }
}
