package com.norbevex.commons

/**
 * Lists four status constants. Because the names are lowercase, name() returns lowercase text.
 */
enum class LIVE_STATUS_TYPE {
    connected,disconnected,nolive,ended
}
