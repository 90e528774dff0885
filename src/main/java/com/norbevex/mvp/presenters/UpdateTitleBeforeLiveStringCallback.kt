/*
 * Passes a failure message to the view's title change failure; the code argument is ignored.
 */
package com.norbevex.mvp.presenters

class UpdateTitleBeforeLiveStringCallback(private val presenter: LiveStreamPresenter) : (String, Int) -> Unit {

    override fun invoke(message: String, code: Int) {
        presenter.mViewReference?.get()?.onTitleChangeFailed(message)
    }

}
