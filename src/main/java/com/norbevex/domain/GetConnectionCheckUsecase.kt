/*
 * Runs a connection check that sends a multipart part. params[0] must be a String and params[1] a
 * MultipartBody.Part, in that order, or a cast throws before the repository is called.
 */
package com.norbevex.domain

import com.norbevex.commons.ConnectionCheckResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

import okhttp3.MultipartBody

class GetConnectionCheckUsecase @Inject constructor(val repository: Repository) : Usecase<ConnectionCheckResponse> {

    override
    fun execute(vararg params: Any): Single<ConnectionCheckResponse> {
        return repository.connectionCheck(params[0]as String,params[1]  as MultipartBody.Part).toMainThread()
    }
}
