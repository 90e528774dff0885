/*
 * Swallows every Throwable passed to it, with no logging and no rethrow.
 */
package com.norbevex.ui.fragments

import io.reactivex.functions.Consumer

internal object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {

    }
}
