/*
 * Builds a live-list URL from the base String in params[0] and the current user, then fetches it
 * through getNewLiveList, applying networkCall and then toMainThread. No request is made until the
 * user Single emits.
 */
package com.norbevex.domain

import android.net.Uri
import com.norbevex.commons.NewLiveListResponse
import com.norbevex.model.User
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.networkCall
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase
import io.reactivex.Single
import javax.inject.Inject

class GetNewLiveListUsecase @Inject constructor(val mRepository: Repository) :
    Usecase<NewLiveListResponse> {
    override fun execute(vararg params: Any): Single<NewLiveListResponse> {
        val single = User.getCurrentUserSingle().flatMap {
            // The URL gets the path segments luser, userName, ltoken and tokan, then the query
            // simplerest=yes. A null userName or tokan becomes an empty segment.
            mRepository.getNewLiveList(
                Uri.parse(params[0] as String)
                    .buildUpon()
                    .appendPath("luser")
                    .appendPath(it.userName ?: "")
                    .appendPath("ltoken")
                    .appendPath(it.tokan ?: "")
                    .appendQueryParameter("simplerest", "yes")
                    .build()
                    .toString()
            )
        }

        return single.networkCall().toMainThread()
    }
}
