/*
 * When run, asks the stream fragment's presenter for this live's info; the delay is only stored
 * here.
 */
package com.norbevex.ui.fragments

class LiveInfoCheckRunnable(private val liveId: String, val delay: Long, private val fragment: BaseStreamFragment) : Runnable {
    override fun run() {
        fragment.mPresenter.getLiveInfo(liveId)
    }

}
