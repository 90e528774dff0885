/*
 * Asks the presenter's view, if one is attached, to hide the like and comment controls.
 */
package com.norbevex.mvp.presenters

import com.norbevex.commons.LivePing

internal class HideLikeAndCommentUiAction(livePing: LivePing, private val outer: StreamConfigLoadCallback) : () -> Unit {
    override fun invoke() {
        outer.presenter.mViewReference?.get()?.hideLikeAndCommentUI()
    }
}
