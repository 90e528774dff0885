/*
 * Supplies trending videos. execute takes no params and calls getTrendingVideos, while
 * loadMoreTrendingVideos passes a caller-given url to getMoreTrendingVideos. Both results get
 * toMainThread only.
 */
package com.norbevex.domain

import com.norbevex.commons.TrendingVideosResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase
import io.reactivex.Single
import javax.inject.Inject

class GetTrendingVideosUsecase @Inject constructor(val repository: Repository) :
    Usecase<TrendingVideosResponse>  {
    override fun execute(vararg params: Any): Single<TrendingVideosResponse> {
        return repository.getTrendingVideos().toMainThread()
    }

    /**
     * This method is outside the Usecase interface, so callers must hold the concrete type.
     */
    fun loadMoreTrendingVideos(
        url: String
    ): Single<TrendingVideosResponse> {
        return repository.getMoreTrendingVideos(url).toMainThread()
    }
}
