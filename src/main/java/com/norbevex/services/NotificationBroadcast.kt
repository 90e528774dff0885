/*
 * A BroadcastReceiver with an empty onReceive; ComponentName() returns this class's fully
 * qualified name from its Class object.
 */
package com.norbevex.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationBroadcast : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

    }

    fun ComponentName(): String {
        return NotificationBroadcast::class.java.name
    }
}
