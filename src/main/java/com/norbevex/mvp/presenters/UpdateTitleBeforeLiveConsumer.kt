package com.norbevex.mvp.presenters

import com.norbevex.mvp.views.StreamView
import com.norbevex.utils.SlimErrorHandler
import io.reactivex.functions.Consumer

/**
 * Ends the loading state before reporting the error; both error callbacks show the parsed message
 * through onLoadFailed.
 */
class UpdateTitleBeforeLiveConsumer(private val presenter: LiveStreamPresenter) : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(e: Throwable) {
        presenter.mViewReference?.let { (it.get() as StreamView?)?.onLoadFinished() }
        SlimErrorHandler.parseError(e,
            fun(errorMessage: String) { presenter.mViewReference?.get()?.onLoadFailed(errorMessage) },
            fun(errorMessage: String) { presenter.mViewReference?.get()?.onLoadFailed(errorMessage) },
        )

    }
}
