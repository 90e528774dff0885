/*
 * Captures the install referrer from each broadcast, passes it to DeviceInfo when present, then
 * hands the intent to Adjust's receiver.
 */
package com.norbevex.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.adjust.sdk.AdjustReferrerReceiver
import com.garrinix.util.DeviceInfo
import timber.log.Timber

class CampaignTrackingReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val rawReferrer = intent?.getStringExtra("referrer")
        Timber.d("rawReferrer:[%s]", rawReferrer)
        rawReferrer?.let {
            DeviceInfo.getInstance().setInstallReferrer(it).invalidate()
        }
        // This is forwarded even when no referrer extra exists.
        AdjustReferrerReceiver().onReceive(context, intent)
    }
}
