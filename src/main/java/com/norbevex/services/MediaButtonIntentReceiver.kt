/*
 * A BroadcastReceiver subclass whose onReceive returns without reading its context or intent.
 */
package com.norbevex.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MediaButtonIntentReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    }

}
