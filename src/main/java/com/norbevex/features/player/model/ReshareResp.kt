/*
 * Wraps the reshare result's Share, which is read from the data field.
 */
package com.norbevex.features.player.model

data class ReshareResp(
    val data: Share?
)
