/*
 * Fetches the vitrin videos from the repository as a Single passed through toMainThread; any
 * params given to execute are ignored.
 */
package com.norbevex.domain

import com.norbevex.models.entities.VitrinVideosResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

class GetVitrinVideosUsecase @Inject constructor(val repository: Repository) : Usecase<VitrinVideosResponse> {
    override fun execute(vararg params: Any): Single<VitrinVideosResponse> =
            repository.getVitrinVideos()
                    .toMainThread()

}
