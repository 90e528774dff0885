/*
 * Declares two event kinds, LIVE and EVENT, with ordinals 0 and 1.
 */
package com.norbevex.commons

enum class EVENT_TYPE {
    LIVE,
    EVENT
}
