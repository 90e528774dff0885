/*
 * Stateless helpers for display text and device facts, each reading from a passed Context or from
 * the SabaApp instance.
 */
package com.norbevex.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.ActivityManager
import android.content.Context
import android.provider.Settings
import com.norbevex.R
import com.garrinix.app.SabaApp
import timber.log.Timber

object AppUtils {


    fun formatDateAndVisitCount(context: Context, visitCount: String?, date: String?): String {
        // Null arguments become empty strings, so the template never shows the word null.
        return context.resources.getString(R.string.visit_date_template, visitCount ?: "", date ?: "")
    }

    @SuppressLint("HardwareIds")
    fun getUdid(): String {
        // Read through the application's content resolver and also logged at debug level.
        val uuid = Settings.Secure.getString(SabaApp.getInstance().contentResolver, Settings.Secure.ANDROID_ID)
        Timber.d("uuid:[%s]", uuid)
        return uuid
    }

    @TargetApi(19)
    fun Context.isHighPerformingDevice(): Boolean {
        val activityManager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // All three conditions must hold: the device is not low-RAM, the per-app memory class is
        // at least 128 MB, and there are at least four processors.
        return !activityManager.isLowRamDevice
            && activityManager.memoryClass >= 128
            && Runtime.getRuntime().availableProcessors() >= 4
    }

    fun timeConversion(totalSeconds: Int): String {
        // Example: 3725 gives hours 1, minutes 2 and seconds 5, formatted as 1:02:05. 125 has no
        // hours and gives 02:05.
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        // Hours are neither padded nor wrapped, so 90000 seconds shows as 25:00:00.
        return when (hours != 0) {
            true -> {
                String.format("%d:%02d:%02d", hours, minutes, seconds)
            }
            false -> {
                String.format("%02d:%02d", minutes, seconds)
            }
        }
    }

}
