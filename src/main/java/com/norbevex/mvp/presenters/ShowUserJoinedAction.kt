/*
 * Forwards a join event, carried as a LiveComment, to the view's showUserJoined. When no view is
 * attached, nothing happens.
 */
package com.norbevex.mvp.presenters

import com.norbevex.commons.LivePing
import com.norbevex.models.entities.LiveComment

internal class ShowUserJoinedAction(livePing: LivePing, private val outer: StreamConfigLoadCallback) :
    (LiveComment) -> Unit {
    override fun invoke(liveComment: LiveComment) {
        outer.presenter.mViewReference?.get()?.showUserJoined(liveComment)
    }
}
