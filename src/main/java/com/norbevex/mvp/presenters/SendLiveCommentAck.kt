/*
 * Socket.IO acknowledgement for sent comments; it logs the first reply argument when there is one.
 */
package com.norbevex.mvp.presenters

import io.socket.client.Ack
import timber.log.Timber

object SendLiveCommentAck : Ack {
    override fun call(vararg args: Any?) {
        if (args.isNotEmpty())
            Timber.d("Comment ACK:[%s]", args[0])
    }
}
