/*
 * Passes the maximum comment length unchanged to the presenter's view, and skips the call when no
 * view is attached.
 */
package com.norbevex.mvp.presenters

import com.norbevex.commons.LivePing

internal class MaxCommentLengthAction(livePing: LivePing, private val outer: StreamConfigLoadCallback) :
    (Int) -> Unit {
    override fun invoke(maxCommentLength: Int) {
        outer.presenter.mViewReference?.get()?.setMaxCommentLength(maxCommentLength)
    }
}
