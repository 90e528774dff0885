package com.norbevex.mvp.presenters

import com.norbevex.utils.SlimErrorHandler
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Shows the parsed failure, as text or as a string resource, and clears isConfigBeingLoaded so a
 * reload is possible.
 */
class LoadNewStreamConfigErrorConsumer(private val presenter: LiveStreamPresenter) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        Timber.e(throwable, "while new stream config")
        SlimErrorHandler.parseError(throwable, { message, _ ->
            presenter.mViewReference?.get()?.showGetStreamConfigFailed(message)
        }, { msgRes ->
            presenter.mViewReference?.get()?.showGetStreamConfigFailed(msgRes)
        })

        presenter.isConfigBeingLoaded = false
    }
}
