/*
 * Triggers the view's regular like animation, and skips it when the presenter has no attached
 * view.
 */
package com.norbevex.mvp.presenters

import com.norbevex.commons.LivePing

internal class ShowLikeAnimationAction(livePing: LivePing, private val outer: StreamConfigLoadCallback) : () -> Unit {
    override fun invoke() {
        outer.presenter.mViewReference?.get()?.showLikeAnimation()
    }
}
