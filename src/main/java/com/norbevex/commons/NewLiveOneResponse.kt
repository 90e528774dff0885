/*
 * Wraps a single live item, which may be null.
 */
package com.norbevex.commons

data class NewLiveOneResponse(val data: NewLiveItem?)
