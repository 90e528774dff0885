/*
 * After a failed title update, ends the view's loading state first, then shows the parsed error,
 * either as text or as a string resource.
 */
package com.norbevex.mvp.presenters

import com.norbevex.utils.SlimErrorHandler
import io.reactivex.functions.Consumer

class NewUpdateLiveTitleErrorConsumer(private val presenter: LiveStreamPresenter) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        presenter.mViewReference?.get()?.onLoadFinished()

        SlimErrorHandler.parseError(throwable, { message, _ ->
            presenter.mViewReference?.get()?.onTitleChangeFailed(message)
        }, { msgRes ->
            presenter.mViewReference?.get()?.onTitleChangeFailed(msgRes)
        })
    }
}
