/*
 * Shared string names: KEY_ names, the PARAM_ names that AppInitHelper uses as the user-agent JSON
 * field names, and two font paths.
 */
package com.garrinix.androidcore.commons

object Constants {
    val KEY_CACHED_UPDATE = "key_cached_update"
    val KEY_UPDATE_READY = "key_update_ready"
    val KEY_IS_LOGGED_IN = "key_is_logged_in"
    val KEY_USER_LEARNED_BOTTOM_NAV = "key_userlearned_bottom_nav"
    val KEY_UPDATE_DOWNLOAD_LOCATION = "key_update_download_location"
    val KEY_UPDATE_RETRY_COUNT = "key_update_retry_count"
    val KEY_UPDATE_IN_PROGRESS = "key_update_in_progress"
    val KEY_GOAT_ENABLED = "key_goat_enabled"

    val KEY_COOKIE = "key_cookie"
    val COOKIE_INDICATOR = "cookie"
    /**
     * These short keys appear verbatim in the user-agent JSON, so renaming one changes the built
     * string.
     */
    val PARAM_APP_NAME = "an"
    val PARAM_OS = "os"
    val PARAM_VERSION_CODE = "vc"
    val PARAM_VERSION_NAME = "vn"
    val PARAM_AFCN = "afcn"
    val PARAM_SDK_INT = "sdk"
    val PARAM_DENSITY = "density"
    val PARAM_SCREEN_SIZE = "size"
    val PARAM_LOCALE = "locale"
    val PARAM_DEVICE_TYPE = "type"
    val PARAM_DEVICE_INFO = "display"
    val PARAM_VENDOR = "s"
    val PARAM_CAMP = "camp"

    /**
     * Only these two are const val; the rest are ordinary vals read through the object.
     */
    const val DEFAULT_TYPEFACE = "fonts/IRANSansMobile(FaNum).ttf"
    const val DEFAULT_TYPEFACE_MEDIUM = "fonts/IRANSansMobile(FaNum)_Medium.ttf"
}
