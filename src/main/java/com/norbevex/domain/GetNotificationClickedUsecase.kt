/*
 * Passes params[0], cast to String, to clickNotification and returns that Single unchanged, with
 * no user lookup and no networkCall or toMainThread.
 */
package com.norbevex.domain

import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.BaseResponse
import com.garrinix.androidcore.domain.Usecase
import io.reactivex.Single
import javax.inject.Inject

class GetNotificationClickedUsecase @Inject constructor(val repository: Repository) :
    Usecase<BaseResponse> {
    override fun execute(vararg params: Any): Single<BaseResponse> {
        return repository.clickNotification(params[0] as String)
    }
}
