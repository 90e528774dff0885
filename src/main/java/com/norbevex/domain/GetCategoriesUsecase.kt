/*
 * Fetches the category list from the repository, takes no arguments, and returns the Single
 * through toMainThread.
 */
package com.norbevex.domain

import com.norbevex.model.server.CategoryListResponse
import com.norbevex.models.repository.Repository
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.domain.Usecase

import io.reactivex.Single

import java.util.ResourceBundle

import javax.inject.Inject

class GetCategoriesUsecase @Inject constructor(private val repository: Repository) : Usecase<CategoryListResponse> {


    override
    fun execute(vararg params: Any): Single<CategoryListResponse> {
        // On any error, ResourceBundle.clearCache() runs as a side effect. The error itself still
        // reaches the subscriber unchanged.
        return repository.getCategories().doOnError{
            ResourceBundle.clearCache()
        }.toMainThread()
    }
}
