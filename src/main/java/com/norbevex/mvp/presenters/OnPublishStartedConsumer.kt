/*
 * Only logs the given throwable at debug level, tagged onPublishStarted(); instance gives one
 * shared object.
 */
package com.norbevex.mvp.presenters

import io.reactivex.functions.Consumer
import timber.log.Timber

class OnPublishStartedConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        Timber.d(throwable, "onPublishStarted()")
    }

    companion object {
        val instance = OnPublishStartedConsumer()
    }
}
