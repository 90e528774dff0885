/*
 * Fetches the home video list. execute ignores params and returns mRepository.getHomeVideos()
 * through toMainThread, yielding one HomeVideosResponse or an error.
 */
package com.norbevex.domain

import com.norbevex.models.entities.HomeVideosResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

class GetHomeVideosUsecase @Inject constructor(private val mRepository: Repository) : Usecase<HomeVideosResponse> {

    override
    fun execute(vararg params: Any): Single<HomeVideosResponse> {
        return mRepository.getHomeVideos().toMainThread()
    }
}
