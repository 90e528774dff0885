/*
 * A Timber tree that turns every log call, except those at verbose, debug or info priority, into a
 * system notification on a dedicated low-importance channel. The channel is registered lazily on
 * first use, and each notification takes its id and group from the current time, so separate log
 * calls normally appear as separate notifications.
 */
package com.norbevex.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import androidx.core.app.NotificationCompat
import com.norbevex.R
import com.garrinix.androidcore.commons.isO
import com.garrinix.app.SabaApp
import timber.log.Timber

class NotificationTree : Timber.Tree() {
    val priorityKey = "priority"
    val tagKey = "tag"
    val messageKey = "message"

    /**
     * Runs once, on the first log that reaches notify; on API levels below O only the channel id
     * string is produced, because channels don't exist there.
     */
    private val debugNotificationChannelLazy = lazy {
        if (isO()) {
            val notificationChannel =
                NotificationChannel("debug_notification_id", "DEBUG_NOTIFICATION_ID", NotificationManager.IMPORTANCE_MIN)
            val notificationManager = SabaApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
        }
        "debug_notification_id"
    }

    private val debugNotificationChannel by debugNotificationChannelLazy

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) {
            // do nothing
            return
        }

        val currentTimeMillis = System.currentTimeMillis()
        // Truncating the millisecond clock keeps only its low 32 bits, so the id can be negative;
        // two logs in the same millisecond get the same id, and the later one replaces the
        // earlier.
        val id = currentTimeMillis.toInt()
        // A null tag becomes an empty title, since the builder is given the tag directly.
        val newTag = tag ?: ""
        val notificationManager: NotificationManager = SabaApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = NotificationCompat.Builder(SabaApp.getInstance(), debugNotificationChannel)
                .setContentTitle(newTag)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_action_warning)
                .setGroup(currentTimeMillis.toString())
                .setStyle(
                        NotificationCompat.BigTextStyle()
                                .bigText(message)
                                .setBigContentTitle(newTag)
                                .setSummaryText("DebugTree")
                )
                .build()
        notificationManager.notify(id, notification)
    }
}
