/*
 * Sends a live-title update for the current user. The user Single resolves first, then params[0],
 * params[1] and the user's userName and tokan go to newUpdateLiveTitle, followed by networkCall
 * and toMainThread.
 */
package com.norbevex.domain

import com.norbevex.commons.NewUpdateTitleResponse
import com.norbevex.model.User
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.networkCall
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase
import io.reactivex.Single
import javax.inject.Inject

class GetNewUpdateLiveTitleUsecase @Inject constructor(val mRepository: Repository) :
    Usecase<NewUpdateTitleResponse> {
    override fun execute(vararg params: Any): Single<NewUpdateTitleResponse> {
        val single = User.getCurrentUserSingle().flatMap {
            // Both params must be Strings. The casts run inside flatMap, so a bad value ends as an
            // error of the Single.
            mRepository.newUpdateLiveTitle(
                params[0] as String,
                params[1] as String,
                it.userName ?: "",
                it.tokan ?: ""
            )
        }
        return single.networkCall().toMainThread()
    }
}
