/*
 * Exposes the player's video operations by forwarding each call to the injected repository and
 * passing the returned Single through toMainThread. The generic execute loads a video's show data.
 * The other methods fetch related videos, comments and offact data, or send like, follow and
 * reshare actions by link. Calls are independent of each other, and the class keeps no state
 * beyond the repository.
 */
package com.norbevex.features.player.model

import com.norbevex.features.home.model.FollowResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase
import io.reactivex.Single
import javax.inject.Inject

class GetVideoInfosUseCase @Inject constructor(private val repository: Repository) : Usecase<VideoShowResp> {
    /**
     * Expects params[0] to be a String; empty params or a non-String first argument throws at the
     * index or the cast.
     */
    override fun execute(vararg params: Any): Single<VideoShowResp> {
        return repository.getVideoShow(params[0] as String)
            .toMainThread()
    }

    fun getVideoRelated(uid: String): Single<VideoRelatedResp> {
        return repository.getVideoRelated(uid)
            .toMainThread()
    }

    fun getVideoComments(uid: String): Single<VideoCommentsResp> {
        return repository.getVideoComments(uid)
            .toMainThread()
    }

    fun getVideoOffact(uid: String): Single<VideoOffactResp> {
        return repository.getVideoOffact(uid)
            .toMainThread()
    }

    fun likeDislike(link: String): Single<LikeDislikeResp> {
        return repository.likeDislike(link)
            .toMainThread()
    }

    fun followUnfollow(link: String): Single<FollowResponse> {
        return repository.followUnfollow(link)
            .toMainThread()
    }

    fun reshareVideo(link: String): Single<ReshareResp> {
        return repository.reshareVideo(link)
            .toMainThread()
    }
}
