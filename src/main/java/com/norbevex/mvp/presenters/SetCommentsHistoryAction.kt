/*
 * Hands the whole list of earlier live comments to the presenter's view in one call, and drops it
 * when no view is attached.
 */
package com.norbevex.mvp.presenters

import com.norbevex.commons.LivePing
import com.norbevex.models.entities.LiveComment

internal class SetCommentsHistoryAction(livePing: LivePing, private val outer: StreamConfigLoadCallback) :
    (List<LiveComment>) -> Unit {
    override fun invoke(liveComments: List<LiveComment>) {
        outer.presenter.mViewReference?.get()?.setCommentsHistory(liveComments)
    }
}
