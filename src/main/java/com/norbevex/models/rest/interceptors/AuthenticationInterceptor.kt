/*
 * Adds device identity headers, and a bearer token when the current user has a non-empty jwt, to
 * outgoing requests. Requests whose method string equals "post" pass through untouched.
 */
package com.norbevex.models.rest.interceptors

import com.norbevex.model.User
import com.norbevex.utils.AppUtils
import com.garrinix.util.DeviceInfo
import okhttp3.Interceptor
import okhttp3.Response

class AuthenticationInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.method() == "post") {
            return chain.proceed(request)
        }

        // The existing User-Agent is removed first, so only the device's slashed form is sent,
        // alongside a separate UserAgent header.
        val builder = request.newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", DeviceInfo.getInstance().slashedUserAgent)
                .addHeader("UserAgent", DeviceInfo.getInstance().userAgent)
                .header("udid", AppUtils.getUdid())
        if (User.getCurrentUser()?.jwt?.isNotEmpty() == true) {
            builder.addHeader("Authorization", "Bearer ${User.getCurrentUser()?.jwt}")
        }
        return chain.proceed(builder.build())
    }
}
