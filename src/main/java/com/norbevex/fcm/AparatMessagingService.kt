/*
 * Handles Firebase Cloud Messaging events. A non-empty data payload becomes a
 * PushNotificationModel, which is shown as a system notification that opens MainActivity. A
 * refreshed token is saved to the global preferences, and DeviceInfo is then invalidated.
 * showNotification builds the tap intent, may load a big picture synchronously, creates the
 * channel on Android O and later, and posts under one fixed id. Messages with only a notification
 * payload are logged here, not shown.
 */
package com.norbevex.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat

import com.norbevex.R
import com.norbevex.ui.activities.MainActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.garrinix.app.SabaApp
import com.garrinix.util.DeviceInfo
import com.garrinix.util.Utils

import java.util.concurrent.ExecutionException

import timber.log.Timber

class AparatMessagingService : FirebaseMessagingService() {

    companion object {
        /**
         * Every push uses this id, so a new notification replaces the one already shown instead of
         * stacking.
         */
        const val notificationId = 4321
        /**
         * The builder and createNotificationChannel both use this id; on Android O and later they
         * must match for the notification to appear.
         */
        const val channelId = "com.norbevex.pushnotification"
        const val channelName = "com.norbevex.push_notification"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("From: %s", remoteMessage.from!!)

        // Check if message contains a data payload.
        if (remoteMessage.data?.isNotEmpty() == true) {
            Timber.d("Message data payload: %s", remoteMessage.data)
            // Only the data map is read. Keys missing from it give null fields. The picture is
            // read from the key "image".
            showNotification(
                    PushNotificationModel(
                            type = remoteMessage.data[PushNotificationModel.Key.TYPE],
                            title = remoteMessage.data[PushNotificationModel.Key.TITLE],
                            itemId = remoteMessage.data[PushNotificationModel.Key.ITEMID],
                            pic = remoteMessage.data[PushNotificationModel.Key.PIC],
                            body = remoteMessage.data[PushNotificationModel.Key.BODY]
                    ))

        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            Timber.d("Message Notification Body: %s", remoteMessage.notification?.body)
        }
    }

    override fun onNewToken(token: String) {
        Timber.d("Refreshed token")

        token.let {
            storePushToken(it)
        }
    }

    /**
     * Writes the token under "pftoken" in the app's global preferences, then invalidates
     * DeviceInfo after the write.
     */
    private fun storePushToken(token: String) {
        SabaApp.getInstance().apply {
            globalSharedPref.edit().putString("pftoken", token).apply()
        }
        DeviceInfo.getInstance().run {
            invalidate()
        }
    }

    private fun showNotification(model: PushNotificationModel) {

        // Only type, itemId and title reach MainActivity; pic and body are used only for display.
        // CLEAR_TOP brings an existing MainActivity to the top instead of stacking another one.
        val intent = Intent(this, MainActivity::class.java).apply {
            putExtra(PushNotificationModel.Key.TYPE, model.type)
            putExtra(PushNotificationModel.Key.ITEMID, model.itemId)
            putExtra(PushNotificationModel.Key.TITLE, model.title)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        val intentFlag = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
        // Request code 0 and FLAG_ONE_SHOT mean the intent can be sent only once. Every push
        // shares the same request code, so FLAG_UPDATE_CURRENT gives it the shown push's extras.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, intentFlag)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_ic_notification_icon)
                .setContentTitle(model.title)
                .setContentText(model.body ?: "")
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
        if (!TextUtils.isEmpty(model.pic)) {
            val bigPictureStyle = NotificationCompat.BigPictureStyle()
            try {
                // get() blocks until Glide has loaded the image, center-cropped, at 512 by 256 dp
                // converted to pixels. This works because FirebaseMessagingService calls
                // onMessageReceived off the main thread.
                bigPictureStyle.bigPicture(Glide.with(this).asBitmap().load(model.pic).apply(RequestOptions.centerCropTransform())
                        .submit(Utils.convertDpToPixel(512f, this).toInt(), Utils.convertDpToPixel(256f, this).toInt())
                        .get())
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: ExecutionException) {
                e.printStackTrace()
            }

            // If the load failed, the style has no picture but is still applied with the body as
            // its summary.
            bigPictureStyle.setSummaryText(model.body)
            notificationBuilder.setStyle(bigPictureStyle)
        }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from API 26. Creating a channel whose id already exists is allowed
        // and keeps the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(NotificationChannel( channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT))

        notificationManager.notify(notificationId, notificationBuilder.build())
    }
}
