/*
 * Adds a jsonType header of simple and an X-Requested-With header of XMLHttpRequest to every
 * request passing through the chain.
 */
package com.norbevex.models.rest.interceptors

import okhttp3.Interceptor
import okhttp3.Response

class SabaJsonTypeInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder()
                .addHeader("jsonType", "simple")
                .addHeader("X-Requested-With", "XMLHttpRequest")
                .build())
    }
}
