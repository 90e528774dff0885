/*
 * Logs any Throwable it receives at error level, tagged as an avatar-setting failure.
 */
package com.norbevex.ui.fragments

import io.reactivex.functions.Consumer

import timber.log.Timber

internal object AvatarErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t, "While setting avatar")
    }
}
