/*
 * Adapts the repository to the home screen by fetching a row list for a given URL, following or
 * unfollowing through a link, and loading the next page from a follow-up URL.
 */
package com.norbevex.features.home

import com.norbevex.features.home.model.FollowResponse
import com.norbevex.features.home.model.RowListResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.domain.Usecase
import io.reactivex.Single
import javax.inject.Inject

class NewHomeDataUseCase @Inject constructor(private val repository: Repository) :
        Usecase<RowListResponse> {

    /**
     * Only the first argument is read, and it must be a String: no arguments throws an index
     * error, and any other type throws a cast error.
     */
    override fun execute(vararg params: Any): Single<RowListResponse> =
            repository.getRowList(params[0] as String)

    fun followUnfollow(link: String): Single<FollowResponse> =
            repository.followUnfollow(link = link)

    fun loadMoreItems(nextUrl: String) = repository.loadMoreRowList(nextUrl)


}
