/*
 * Shows a comment toggle failure on the view, as parsed text or a string resource, then logs the
 * throwable at error level.
 */
package com.norbevex.mvp.presenters

import com.norbevex.utils.SlimErrorHandler
import io.reactivex.functions.Consumer
import timber.log.Timber

class ToggleLiveCommentErrorConsumer(private val presenter: LiveStreamPresenter) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        SlimErrorHandler.parseError(throwable, { message, _ ->
            presenter.mViewReference?.get()?.showCommentToggleError(message)
        }, { msgRes ->
            presenter.mViewReference?.get()?.showCommentToggleError(msgRes)
        })

        Timber.e(throwable, "toggleLiveComment()")
    }
}
