/*
 * Loads the current user's own videos in pages. execute builds the first page from the user's
 * userName and tokan and wraps it in networkCall. loadMore fetches later pages.
 */
package com.norbevex.domain

import com.norbevex.commons.MyVideosResponse
import com.norbevex.model.User
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.networkCall
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

class GetMyVideosUsecase @Inject constructor(val mRepository: Repository) : Usecase<MyVideosResponse> {

    override
    fun execute(vararg params: Any): Single<MyVideosResponse> {
        return User.getCurrentUserSingle().flatMap {
            mRepository.getMyVideosList(it.userName ?: "", it.tokan ?: "")
        }.networkCall().toMainThread()
    }

    /**
     * Hands the given URL directly to the repository, with no user lookup and no networkCall; only
     * toMainThread is applied.
     */
    fun loadMore(url: String): Single<MyVideosResponse> {
        return mRepository.getMoreMyVideosList(url).toMainThread()
    }
}
