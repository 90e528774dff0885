/*
 * Loads videos from the current user's followers, page by page. execute builds the first page from
 * the user's userName and tokan, with nulls sent as empty strings, and wraps it in networkCall.
 * loadMoreItems fetches each later page.
 */
package com.norbevex.domain

import com.norbevex.model.User
import com.norbevex.model.server.VideoListResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.networkCall
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

class GetFollowersVideosUsecase @Inject constructor(private val repository: Repository) : Usecase<VideoListResponse> {

    override
    fun execute(vararg params: Any): Single<VideoListResponse> {
        return User.getCurrentUserSingle().flatMap {
            repository.getFollowersVideo(it.userName ?: "", it.tokan ?: "")
        }.networkCall().toMainThread()
    }

    /**
     * Passes nextUrl straight to the repository, without the user lookup or networkCall, so no
     * userName or tokan is added here.
     */
    fun loadMoreItems(nextUrl: String): Single<VideoListResponse> {
        return repository.getMoreFollowersVideo(nextUrl).toMainThread()

    }
}
