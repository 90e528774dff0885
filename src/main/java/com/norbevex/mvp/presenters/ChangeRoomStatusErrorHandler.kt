/*
 * Handles a failed room status change by logging it and letting SlimErrorHandler choose a text or
 * numeric error callback for the view. It then ends the view's loading state.
 */
package com.norbevex.mvp.presenters

import com.norbevex.utils.SlimErrorHandler
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class ChangeRoomStatusErrorHandler(private val presenter: LiveStreamPresenter) :
    Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Timber.e(throwable, "changeRoomStatus()")
        SlimErrorHandler.parseError(throwable, StringError(), IntError())
        // Runs after whichever error callback fired, so loading ends whatever form the error took.
        presenter.mViewReference?.get()?.onLoadFinished()
    }

    /**
     * Receives the error body and code; only the body text reaches the view.
     */
    private inner class StringError : Function2<String, Int, Unit> {
        override fun invoke(errorResBody: String, errorCode: Int) {
            presenter.mViewReference?.get()?.showCommentToggleError(errorResBody)
        }
    }

    /**
     * Receives only a code, which goes to the integer overload of showCommentToggleError.
     */
    private inner class IntError : Function1<Int, Unit> {
        override fun invoke(errorCode: Int) {
            presenter.mViewReference?.get()?.showCommentToggleError(errorCode)
        }
    }
}
