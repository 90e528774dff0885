/*
 * Contract for an operation taking untyped varargs and returning an RxJava Single.
 */
package com.garrinix.androidcore.domain

import io.reactivex.Single

interface SingleUsecase<T> {
    fun execute(vararg params: Any): Single<T>
}
