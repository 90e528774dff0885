/*
 * Loads a user profile by the String in params[0], applying networkCall and then toMainThread to
 * the repository Single.
 */
package com.norbevex.domain

import com.norbevex.models.entities.UserProfile
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.networkCall
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase
import io.reactivex.Single
import javax.inject.Inject

class GetProfileUseCase @Inject constructor(val repository: Repository) :
    Usecase<UserProfile> {
    override fun execute(vararg params: Any): Single<UserProfile> {
        // The cast runs when execute is called, so an empty params array or a non-String value
        // throws there rather than through the Single.
        return repository.getUserProfile(params[0] as String).networkCall().toMainThread()
    }
}
