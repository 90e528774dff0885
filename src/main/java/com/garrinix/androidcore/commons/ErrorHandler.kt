/*
 * Maps a failure to a string resource id: an unknown host means no connection, either timeout type
 * means a timeout, and anything else, including null, gets the generic server error.
 */
package com.garrinix.androidcore.commons

import com.garrinix.androidcore.R

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

import timber.log.Timber

object ErrorHandler {

    fun parseError(t: Throwable?): Int {
        Timber.d(t, "ErrorHandler.parseError()")
        return when (t) {
            is UnknownHostException -> R.string.not_connected_to_internet
            is SocketTimeoutException,
            is TimeoutException -> R.string.connection_timeout_exception
            else -> R.string.server_error_retry
        }
    }
}
