/*
 * Same shape as SingleUsecase: untyped varargs in, one Single out.
 */
package com.garrinix.androidcore.domain

import io.reactivex.Single

interface Usecase<T> {
    fun execute(vararg params: Any): Single<T>
}
