/*
 * Attaches stored cookies to each outgoing request, except those whose method equals "post". After
 * the response arrives, its headers are handed back to SabaCookieManager so the store stays
 * current.
 */
package com.norbevex.models.rest.interceptors

import com.garrinix.androidcore.models.entities.SabaCookieManager
import okhttp3.Interceptor
import okhttp3.Response

class CookieInterceptor : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    if (request.method() == "post") {
      return chain.proceed(request)
    }
    val builder = request.newBuilder()
    SabaCookieManager.injectCookie(builder)
    return chain.proceed(builder.build()).also { SabaCookieManager.updateCookie(it.headers()) }
  }
}
