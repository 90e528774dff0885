/*
 * Deletes a video. execute casts params[0] to String, passes it to repository.deleteVideo and
 * returns that Single through toMainThread. A missing argument throws.
 */
package com.norbevex.domain

import com.norbevex.commons.DeleteVideoResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

class GetDeleteVideoUsecase @Inject constructor(val repository: Repository) : Usecase<DeleteVideoResponse> {

    override
    fun execute(vararg params: Any): Single<DeleteVideoResponse> {
        return repository.deleteVideo(params[0]as String).toMainThread()
    }
}
