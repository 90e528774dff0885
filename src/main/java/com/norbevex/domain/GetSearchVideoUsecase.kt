/*
 * Serves search results two ways: execute searches with the query String in params[0], and
 * loadMoreSearchResults passes a caller-given url to getMoreSearchResults. Both apply only
 * toMainThread, with no networkCall.
 */
package com.norbevex.domain

import com.norbevex.commons.SearchVideosResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase
import io.reactivex.Single
import javax.inject.Inject

class GetSearchVideoUsecase @Inject constructor(private val repository: Repository) :
    Usecase<SearchVideosResponse>  {
    override fun execute(vararg params: Any): Single<SearchVideosResponse> {
        return repository.getSearchResponse(params[0] as String).toMainThread()
    }

    /**
     * Takes the url directly rather than through params, so it sits outside the Usecase contract
     * and callers need this concrete class.
     */
    fun loadMoreSearchResults(
        url: String
    ): Single<SearchVideosResponse> {
        return repository.getMoreSearchResults(url).toMainThread()
    }
}
