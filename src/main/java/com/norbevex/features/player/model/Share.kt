/*
 * Holds a reshare's status and link, both nullable and mutable.
 */
package com.norbevex.features.player.model

data class Share(
    var status: String?,
    var link: String?
)
