/*
 * Triggers the view's big like animation through the presenter, and ignores the call when no view
 * is attached.
 */
package com.norbevex.mvp.presenters

import com.norbevex.commons.LivePing

internal class ShowBigLikeAnimationAction(livePing: LivePing, private val outer: StreamConfigLoadCallback) : () -> Unit {
    override fun invoke() {
        outer.presenter.mViewReference?.get()?.showBigLikeAnimation()
    }
}
