/*
 * Wraps a non-null, mutable list of Channel records under tv.
 */
package com.norbevex.commons

data class ChannelResponse(var tv:ArrayList<Channel>)
