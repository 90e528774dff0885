/*
 * Wraps one ad entry's type, link and optional time; isPicture and isVideo compare type to the
 * exact literals pic and video and log each check.
 */
package com.norbevex.commons

import timber.log.Timber

data class AdvertiseContainer(val type: String, val link: String, val time: Int?) {
    val isPicture: Boolean
        get() {
            val check = "pic" == type
            Timber.d("isPic:[%b] for:[%s]", check, this)
            return check
        }
    val isVideo: Boolean
        get() {
            val check = "video" == type
            Timber.d("isVideo:[%b] for:[%s]", check, this)
            return check
        }
}
