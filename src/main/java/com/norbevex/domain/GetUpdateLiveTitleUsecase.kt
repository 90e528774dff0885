/*
 * Updates a live title for the current user. The user Single resolves first, then updateLiveTitle
 * is called with params[0], params[1] and the user's userName and tokan, followed by networkCall
 * and toMainThread.
 */
package com.norbevex.domain

import com.norbevex.commons.LiveUpdateResponse
import com.norbevex.model.User
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.networkCall
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase
import io.reactivex.Single
import javax.inject.Inject

class GetUpdateLiveTitleUsecase @Inject constructor(val mRepository: Repository) :
    Usecase<LiveUpdateResponse> {
    override fun execute(vararg params: Any): Single<LiveUpdateResponse> {
        val single = User.getCurrentUserSingle().flatMap {
            mRepository.updateLiveTitle(
                params[0] as Long,
                params[1] as String,
                it.userName ?: "",
                it.tokan ?: ""
            )
        }
        return single.networkCall().toMainThread()
    }
}
