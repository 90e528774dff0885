package com.norbevex.mvp.presenters

import com.norbevex.mvp.views.StreamView
import com.norbevex.utils.SlimErrorHandler
import io.reactivex.functions.Consumer

/**
 * Ends the loading state before reporting the error as a title change failure.
 */
class UpdateTitleBeforeLiveConsumer(private val presenter: LiveStreamPresenter) : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(e: Throwable) {
        presenter.mViewReference?.let { (it.get() as StreamView?)?.onLoadFinished() }
        SlimErrorHandler.parseError(e,
            UpdateTitleBeforeLiveStringCallback(presenter),
            UpdateTitleBeforeLiveCodeCallback(presenter),
        )

    }
}
