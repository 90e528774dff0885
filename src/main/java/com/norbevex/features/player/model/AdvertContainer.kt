/*
 * Holds an advert's type, link and time, and classifies it as a picture or a video by exact,
 * case-sensitive match on type, logging each check.
 */
package com.norbevex.features.player.model

import timber.log.Timber

/**
 * Advert META container
 */

data class AdvertContainer(
    val type: String?,
    val link: String?,
    val time: Int?
) {
    fun isPicture(): Boolean {
        val isPic = "pic" == type
        Timber.d("isPic:[%b] for:[%s]", isPic, this)
        return isPic
    }

    fun isVideo(): Boolean {
        val isVideo = "video" == type
        Timber.d("isVideo:[%b] for:[%s]", isVideo, this)
        return isVideo
    }
}
