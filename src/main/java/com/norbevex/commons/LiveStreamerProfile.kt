/*
 * Holds a live streamer's name, username and pic_m value; none of them may be null.
 */
package com.norbevex.commons

data class LiveStreamerProfile(val name: String, val username: String, val pic_m: String)
