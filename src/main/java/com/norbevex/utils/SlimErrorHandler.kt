/*
 * Routes a throwable to one of two callbacks. One gets a server-supplied message and code. The
 * other gets a string resource id for a general error. Only an HttpException whose error body
 * parses into a non-empty errors list reaches onServerError. Connectivity failures, timeouts,
 * unparseable bodies and any other throwable, including null, end in onGeneralError.
 */
package com.norbevex.utils

import com.norbevex.R
import com.norbevex.commons.SlimError
import com.norbevex.models.entities.SlimErrorContainer
import com.google.gson.Gson
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import retrofit2.HttpException
import timber.log.Timber

object SlimErrorHandler {

    fun parseError(throwable: Throwable?, onServerError: (String, Int) -> Unit,
                           onGeneralError: (Int) -> Unit) {
        Timber.e(throwable, "parseError()")
        when {
            throwable is UnknownHostException -> {
                onGeneralError(R.string.not_connected_to_internet)
            }
            throwable is SocketTimeoutException || throwable is TimeoutException -> {
                onGeneralError(R.string.connection_timeout_exception)
            }
            throwable is HttpException -> {
                Timber.d("errorCode:[%d]", throwable.code())
                var slimErrorContainer: SlimErrorContainer? = null
                try {
                    // Any parse failure, such as a missing body or malformed JSON, is swallowed
                    // and leaves the container null. That falls through to the generic retry
                    // message.
                    slimErrorContainer = Gson().fromJson(throwable.response()?.errorBody()?.charStream(), SlimErrorContainer::class.java)
                } catch (e: Exception) {

                }
                Timber.d("errorMessage:[%s]", slimErrorContainer)
                if (slimErrorContainer == null || slimErrorContainer.errors.isNullOrEmpty()) {
                    onGeneralError(R.string.server_error_retry)
                } else {
                    // Only the first error in the list is reported. A null message is passed as an
                    // empty string.
                    onServerError((slimErrorContainer.errors[0] as SlimError).message ?: "", (slimErrorContainer.errors[0] as SlimError).code)
                }
            }
            else -> {
                onGeneralError(R.string.server_error_retry)
            }

        }


    }

}
