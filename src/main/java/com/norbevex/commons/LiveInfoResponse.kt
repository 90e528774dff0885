/*
 * Wraps at most one LiveChannel; liveone may be null, so callers must check it.
 */
package com.norbevex.commons

data class LiveInfoResponse(
        val liveone: LiveChannel?
)
