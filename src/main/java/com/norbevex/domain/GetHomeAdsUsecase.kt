/*
 * Fetches home advertisements. execute ignores params and returns repository.getAdvertisements()
 * through toMainThread, so the caller receives one HomeAdsResponse or an error.
 */
package com.norbevex.domain

import com.norbevex.models.entities.HomeAdsResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import javax.inject.Inject

class GetHomeAdsUsecase @Inject constructor(private val repository: Repository) : Usecase<HomeAdsResponse> {

    override
    fun execute(vararg params: Any): Single<HomeAdsResponse> {
        return repository.getAdvertisements().toMainThread()
    }
}
