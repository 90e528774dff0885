/*
 * Lists videos for the tag String in params[0] via getVideosByTag, adding only toMainThread and no
 * user details.
 */
package com.norbevex.domain

import com.norbevex.commons.VideoByTagListResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase
import io.reactivex.Single
import javax.inject.Inject

class GetVideosByTagUsecase @Inject constructor(val repository: Repository) :
    Usecase<VideoByTagListResponse> {
    override fun execute(vararg params: Any): Single<VideoByTagListResponse> {
        // The cast happens in execute, so a missing or non-String param throws immediately.
        return repository.getVideosByTag(params[0] as String).toMainThread()
    }
}
