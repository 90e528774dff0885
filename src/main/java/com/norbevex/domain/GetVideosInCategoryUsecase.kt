/*
 * Wraps the repository's category video calls. execute needs the category as its first parameter
 * and casts it to String, so an empty params list or a non-String value throws. loadMoreItems
 * fetches a further page from a next URL. Both pass their Single through toMainThread.
 */
package com.norbevex.domain

import com.norbevex.model.server.VideoListResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

class GetVideosInCategoryUsecase @Inject constructor(val repository: Repository) : Usecase<VideoListResponse> {
    override fun execute(vararg params: Any): Single<VideoListResponse> =
            (params[0] as String)
                    .let {
                        repository.getVideosInCategory(it)
                    }
                    .toMainThread()


    fun loadMoreItems(nextUrl: String): Single<VideoListResponse> =
            repository.getMoreVideosInCategory(nextUrl)
                    .toMainThread()

}
