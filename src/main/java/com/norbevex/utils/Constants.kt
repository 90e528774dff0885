/*
 * Shared values: the local folder for recorded videos, an upload intent action, the live socket
 * endpoint, and string ids for each kind of notification.
 */
package com.norbevex.utils

import android.os.Environment

object Constants {

    /**
     * Built at class initialisation from the external storage root, so it cannot be a const.
     */
    val UPLOAD_RECORD_PATH = "${Environment.getExternalStorageDirectory()}/Aparat/CapturedVideos"
    const val ACTION_UPLOAD = "android.intent.action.UPLOAD"

    const val LIVE_SOCKET_END_POINT = "http://live-socket.example:2000"

    const val DEFAULT_NOTIFICATION_ID = "default_notification_id"
    const val UPLOAD_NOTIFICATION_ID = "upload_notification_id"
    const val DOWNLOAD_NOTIFICATION_ID = "download_notification_id"
    const val COMPRESS_NOTIFICATION_ID = "compress_notification_id"
    const val DEBUG_NOTIFICATION_ID = "debug_notification_id"
    const val UPDATE_NOTIFICATION_ID = "update_notification_id"

}
