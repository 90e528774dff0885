/*
 * Socket.IO acknowledgement for big likes; it logs the first reply argument when there is one.
 */
package com.norbevex.mvp.presenters

import io.socket.client.Ack
import timber.log.Timber

internal object SendLongLiveLikeAck : Ack {
    override fun call(vararg args: Any?) {
        if (args.isNotEmpty())
            Timber.d("BigLike ACK:[%s]", args[0])
    }
}
