/*
 * Shows or hides the comment list, but the list may only be shown once the presenter marks the
 * social view ready.
 */
package com.norbevex.mvp.presenters

import com.norbevex.commons.LivePing
import com.norbevex.utils.LiveSocketHelper
import timber.log.Timber

internal class CommentListVisibilityAction(
    private val socketHelper: LiveSocketHelper,
    livePing: LivePing,
    private val outer: StreamConfigLoadCallback
) :
    (Boolean) -> Unit {
    override fun invoke(isShow: Boolean) {
        Timber.d(
            "onCommentListVisibilityChanged(), isShow:[%s], isReadyToShowLiveSocialView:[%s]",
            socketHelper.canComment,
            outer.presenter.isReadyToShowLiveSocialView
        )
        // For example, isShow true with isReadyToShowLiveSocialView false passes false, so the
        // list stays hidden until a later call arrives after readiness.
        outer.presenter.mViewReference?.get()?.toggleCommentRecyclerView(
            isShow
                    && outer.presenter.isReadyToShowLiveSocialView
        )
    }
}
