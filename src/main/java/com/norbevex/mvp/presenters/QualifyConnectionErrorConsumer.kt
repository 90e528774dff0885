/*
 * After a failed connection check, logs it at debug level, tells the view config loading finished,
 * shows the parsed error as text or resource, then signals the check finished. Unlike the config
 * consumers, it leaves isConfigBeingLoaded alone.
 */
package com.norbevex.mvp.presenters

import com.norbevex.utils.SlimErrorHandler
import io.reactivex.functions.Consumer
import timber.log.Timber

class QualifyConnectionErrorConsumer(private val presenter: LiveStreamPresenter) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        Timber.d(throwable, " while connection check")
        presenter.mViewReference?.get()?.onConfigLoadFinished()

        SlimErrorHandler.parseError(throwable, { message, _ ->
            presenter.mViewReference?.get()?.showConnectionQualifyFailed(message)
        }, { msgRes ->
            presenter.mViewReference?.get()?.showConnectionQualifyFailed(msgRes)
        })

        presenter.mViewReference?.get()?.showConnectionQualifyFinished()
    }
}
