/*
 * Holds one push's fields as read from the FCM data map. Key names the map keys, which are reused
 * as the MainActivity extras.
 */
package com.norbevex.fcm

data class PushNotificationModel(
        var type: String?,
        var title: String?,
        var itemId: String?,
        var pic: String?,
        var body: String?
) {
    object Key {
        const val TYPE = "type"
        const val TITLE = "title"
        const val ITEMID = "itemid"
        const val PIC = "image"
        const val BODY = "body"
    }
}
