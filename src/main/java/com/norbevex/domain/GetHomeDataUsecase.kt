/*
 * Loads home data. execute returns the full HomeResponse, and loadMoreItems fetches further pages
 * of its video section by URL.
 */
package com.norbevex.domain

import com.norbevex.models.entities.HomeResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

class GetHomeDataUsecase @Inject constructor(private val repository: Repository) : Usecase<HomeResponse> {

    override
    fun execute(vararg params: Any): Single<HomeResponse> {
        return repository.getHomeResponse().toMainThread()
    }

    /**
     * Returns HomeResponse.VideosResponse rather than a whole HomeResponse, so a caller gets only
     * the video part and not the rest of the home data.
     */
    fun loadMoreItems(nextUrl: String): Single<HomeResponse.VideosResponse> =
            repository.getMoreLastVideosResponse(nextUrl).toMainThread()

}
