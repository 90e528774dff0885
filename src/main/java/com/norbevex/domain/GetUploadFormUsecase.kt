/*
 * Fetches the upload form for the current user by passing userName and tokan, empty when null, to
 * getUploadForm after getCurrentUserSingle emits.
 */
package com.norbevex.domain

import com.norbevex.model.User
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.FormResponse
import com.garrinix.androidcore.commons.networkCall
import com.garrinix.androidcore.domain.Usecase
import io.reactivex.Single
import javax.inject.Inject

class GetUploadFormUsecase @Inject constructor(val repository: Repository) :
    Usecase<FormResponse> {
    override fun execute(vararg params: Any): Single<FormResponse> {
        val single = User.getCurrentUserSingle().flatMap {
            repository.getUploadForm(it.userName ?: "", it.tokan ?: "")
        }
        // Only networkCall is applied here; unlike most of these use cases, the result does not
        // pass through toMainThread.
        return single.networkCall()
    }
}
