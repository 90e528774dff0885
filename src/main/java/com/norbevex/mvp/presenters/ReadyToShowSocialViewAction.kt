/*
 * Reacts to a successful channel subscription by showing the presenter's social views. It does so
 * only if the presenter already reports them ready; otherwise it just logs.
 */
package com.norbevex.mvp.presenters

import com.norbevex.commons.LivePing
import timber.log.Timber

internal class ReadyToShowSocialViewAction(livePing: LivePing, private val outer: StreamConfigLoadCallback) :
    () -> Unit {
    override fun invoke() {
        Timber.d(
            "onSuccessfulChannelSubscribe(), isReadyToShowLiveSocialView:[%s]",
            outer.presenter.isReadyToShowLiveSocialView
        )
        if (outer.presenter.isReadyToShowLiveSocialView) {
            outer.presenter.showSocialViews()
        }
    }
}
