/*
 * Forwards each incoming live comment, with its gift flag, to the presenter's view, and does
 * nothing when no view is attached.
 */
package com.norbevex.mvp.presenters

import com.norbevex.commons.LivePing
import com.norbevex.models.entities.LiveComment

internal class AddLiveCommentAction(livePing: LivePing, private val outer: StreamConfigLoadCallback) :
    (LiveComment, Boolean) -> Unit {
    override fun invoke(liveComment: LiveComment, isGift: Boolean) {
        outer.presenter.mViewReference?.get()?.addNewLiveComment(liveComment, isGift)
    }
}
