/*
 * Fetches the channel list. execute ignores params and returns repository.getChannelsList()
 * through toMainThread.
 */
package com.norbevex.domain

import com.norbevex.commons.ChannelResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

/**
 * repository is a var, so it can be reassigned after injection, and each execute call reads its
 * current value.
 */
class GetChannelsUsecase @Inject constructor(var repository: Repository) : Usecase<ChannelResponse> {


    override
    fun execute(vararg params: Any): Single<ChannelResponse> {
        return repository.getChannelsList().toMainThread()
    }
}
