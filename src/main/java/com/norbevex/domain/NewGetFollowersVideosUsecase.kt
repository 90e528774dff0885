/*
 * Loads videos for the current user's followers. execute first resolves the current user, then
 * asks the repository with that user's userName and tokan, and passes the chain through
 * networkCall and toMainThread. loadMoreItems takes a next URL for the following pages.
 */
package com.norbevex.domain

import com.norbevex.commons.FriendVideosResponse
import com.norbevex.model.User
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.networkCall
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

class NewGetFollowersVideosUsecase @Inject constructor(val repository: Repository) : Usecase<FriendVideosResponse> {
    override fun execute(vararg params: Any): Single<FriendVideosResponse> =
            User.getCurrentUserSingle().flatMap {
                // A null userName or tokan is replaced by an empty string before the repository
                // call.
                repository.newGetFollowersVideo(it.userName ?: "", it.tokan ?: "")
            }.networkCall()
                    .toMainThread()

    fun loadMoreItems(nextUrl: String): Single<FriendVideosResponse> =
            repository.newGetMoreFollowersVideo(nextUrl)
                    .toMainThread()
}
