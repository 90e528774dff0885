/*
 * Pairs a nullable profile label with its non-null list of stream URLs.
 */
package com.norbevex.features.player.model

data class VideoProfile(val profile: String?, val urls: ArrayList<String>)
