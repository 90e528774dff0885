/*
 * Logs the first argument of the server's ack to a comment emit and ignores empty acks.
 */
package com.norbevex.utils

import io.socket.client.Ack
import timber.log.Timber

object CommentAckListener : Ack {

    override fun call(vararg args: Any) {
        if (args.isNotEmpty())
            Timber.d("Comment ACK:[%s]", args[0])
    }
}
