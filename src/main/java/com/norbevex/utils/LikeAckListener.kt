/*
 * Logs the first argument of the server's ack to a like emit and ignores empty acks.
 */
package com.norbevex.utils

import io.socket.client.Ack
import timber.log.Timber

object LikeAckListener : Ack {

    override fun call(vararg args: Any) {
        if (args.isNotEmpty())
            Timber.d("Like ACK:[%s]", args[0])
    }
}
