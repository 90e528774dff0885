/*
 * Keeps the Repository it receives through constructor injection and, as a Usecase of
 * VideoInfoResponse, provides execute, whose declared result is a Single of that response.
 */
package com.norbevex.domain

import com.norbevex.commons.VideoInfoResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.domain.Usecase
import io.reactivex.Single
import javax.inject.Inject

class GetVideoInfoUsecase : Usecase<VideoInfoResponse> {
    val repository: Repository

    @Inject
    constructor(mRepository: Repository) {
        repository = mRepository
    }

    override fun execute(vararg params: Any): Single<VideoInfoResponse> {
        throw UnsupportedOperationException("not implemented")
    }
}
