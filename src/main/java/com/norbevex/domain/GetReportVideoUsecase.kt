/*
 * Reports a video by passing params[0] and params[1], both Strings, to reportVideo, and returns
 * the result as Single<Any> after networkCall and toMainThread.
 */
package com.norbevex.domain

import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.networkCall
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase
import io.reactivex.Single
import javax.inject.Inject

class GetReportVideoUsecase @Inject constructor(val repository: Repository) : Usecase<Any>{
    override fun execute(vararg params: Any): Single<Any> {
        // Missing or non-String params throw synchronously from execute.
        return repository.reportVideo(
                params[0] as String,
                params[1] as String
            ).networkCall().toMainThread()
    }
}
