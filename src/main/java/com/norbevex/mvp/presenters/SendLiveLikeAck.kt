/*
 * Socket.IO acknowledgement for likes; it logs the first reply argument when one arrives.
 */
package com.norbevex.mvp.presenters

import io.socket.client.Ack
import timber.log.Timber

internal object SendLiveLikeAck : Ack {
    override fun call(vararg args: Any?) {
        if (args.isNotEmpty())
            Timber.d("Like ACK:[%s]", args[0])
    }
}
