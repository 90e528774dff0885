/*
 * Passes a string resource id to the view's title change failure, if the view still exists.
 */
package com.norbevex.mvp.presenters

class UpdateTitleBeforeLiveCodeCallback(private val presenter: LiveStreamPresenter) : (Int) -> Unit {

    override fun invoke(msgRes: Int) {
        presenter.mViewReference?.get()?.onTitleChangeFailed(msgRes)
    }
}
