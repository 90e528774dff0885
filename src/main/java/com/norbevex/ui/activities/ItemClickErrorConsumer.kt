/*
 * Swallows every Throwable it receives, so an Rx error ends silently.
 */
package com.norbevex.ui.activities

import io.reactivex.functions.Consumer

internal object ItemClickErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // Errors are ignored
    }
}
