/*
 * Loads upload tags for the current user. After getCurrentUserSingle emits, params[0] plus
 * userName and tokan go to getUploadTags, and the result gets networkCall then toMainThread.
 */
package com.norbevex.domain

import com.norbevex.commons.UploadTagResponse
import com.norbevex.model.User
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.networkCall
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase
import io.reactivex.Single
import javax.inject.Inject

class GetUploadTagsUsecase @Inject constructor(private val repository: Repository) :
    Usecase<UploadTagResponse> {
    override fun execute(vararg params: Any): Single<UploadTagResponse> {
        val single = User.getCurrentUserSingle().flatMap {
            // params[0] is read inside flatMap, so a bad or missing value surfaces as an error of
            // the returned Single rather than a throw from execute.
            repository.getUploadTags(params[0] as String, it.userName ?: "", it.tokan ?: "")
        }
        return single.networkCall().toMainThread()
    }
}
