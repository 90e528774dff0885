/*
 * Pairs a LIVE_STATUS_TYPE value with attributes that may be null.
 */
package com.norbevex.commons

data class LiveStatus(val type: LIVE_STATUS_TYPE, val attributes: LiveStatusAttrs?)
