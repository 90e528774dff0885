/*
 * Enables the comment input only when commenting is allowed and the presenter reports the social
 * view ready, logging both values first.
 */
package com.norbevex.mvp.presenters

import com.norbevex.commons.LivePing
import timber.log.Timber

internal class CommentAvailabilityAction(livePing: LivePing, private val outer: StreamConfigLoadCallback) :
    (Boolean, Boolean) -> Unit {
    override fun invoke(canComment: Boolean, reachedLimit: Boolean) {
        Timber.d(
            "onCommentAvailabilityChanged(), canComment:[%s], isReadyToShowLiveSocialView:[%s]",
            canComment,
            outer.presenter.isReadyToShowLiveSocialView
        )
        // Both must hold. For example, canComment true while the view is not yet ready passes
        // false and keeps the input disabled.
        outer.presenter.mViewReference?.get()?.toggleCommentEditText(
            canComment
                    && outer.presenter.isReadyToShowLiveSocialView
        )
    }
}
