/*
 * Ignores the given throwable entirely; instance gives one shared object.
 */
package com.norbevex.mvp.presenters

import io.reactivex.functions.Consumer

class OnPublishDoneConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
    }

    companion object {
        val instance = OnPublishDoneConsumer()
    }
}
