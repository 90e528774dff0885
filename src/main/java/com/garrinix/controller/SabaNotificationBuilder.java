/*
 * Builds and posts a high-priority notification that opens contentIntent when tapped. It first
 * posts a big-text version, then, when an image URL is given, fetches the image with Glide and
 * posts again under the same NOTIFICATION_ID, so the picture version replaces the text one. An
 * empty message falls back to the title.
 */
package com.garrinix.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garrinix.app.SabaApp;
import com.garrinix.util.DeviceInfo;
import com.garrinix.util.Utils;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class SabaNotificationBuilder {

    /**
     * Both posts use this id, so each call replaces whatever this class showed before.
     */
    public static final int NOTIFICATION_ID = 17651;

    public static void showNotification(String title, String message, String bigImageUrl, int ledColor, Intent
            contentIntent) throws JSONException {
        if (TextUtils.isEmpty(message)) {
            // For example, title "Sale" with an empty message gives "Sale" as both the title and
            // the body.
            message = title;
        }

        final SabaApp app = SabaApp.getInstance();
        final Resources resources = app.getResources();

        final Bitmap icon = BitmapFactory.decodeResource(resources, app.getLauncherResId());

        NotificationManager notificationManager = (NotificationManager) SabaApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        final String notifId = "default_notification_id";
        // From O on, the channel sets importance. IMPORTANCE_HIGH stays fixed once the channel
        // exists, since recreating an existing channel id does not change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(notifId, "default", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // The LED blinks 3000 ms on and 3000 ms off, and auto-cancel removes the notification once
        // it is tapped.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(app, notifId)
                .setContentTitle(title)
                .setSmallIcon(app.getNotificationResId())
                .setContentText(message)
                .setLargeIcon(icon)
                .setLights(ledColor, 3000, 3000)
                .setAutoCancel(true);

        // The ticker and high priority apply only when a title exists, so untitled notifications
        // keep the default priority.
        if (!TextUtils.isEmpty(title)) {
            builder.setTicker(title);

            if (DeviceInfo.isAPILevelAndUp(Build.VERSION_CODES.LOLLIPOP)) {
                builder.setPriority(Notification.PRIORITY_HIGH)
                        .setVibrate(new long[]{});
            }
        }

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);

        builder.setStyle(bigTextStyle);

        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_CANCEL_CURRENT drops any earlier matching pending intent, so
        // the extras of this contentIntent are the ones delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(app, 0, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification textNotification = builder.build();
        // Default vibration and sound are added after build, on top of the empty vibrate pattern
        // set on the builder.
        textNotification.defaults |= Notification.DEFAULT_VIBRATE;
        textNotification.defaults |= Notification.DEFAULT_SOUND;

        textNotification.contentIntent = pendingIntent;
        notificationManager.notify(NOTIFICATION_ID, textNotification);

        if (TextUtils.isEmpty(bigImageUrl)) {
            return;
        }

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

        try {
            // get() blocks until the bitmap loads, so this method must run off the main thread;
            // the target size is 512 by 256 dp converted to pixels for the device.
            Bitmap bigIcon = Glide.with(app).asBitmap().load(bigImageUrl).apply(RequestOptions.centerCropTransform()).submit((int) Utils.convertDpToPixel(512, app), (int) Utils
                    .convertDpToPixel(256, app)).get();
            bigPictureStyle.bigPicture(bigIcon);

        } catch (InterruptedException e) {
            // On an interrupted or failed load bigPicture stays unset, but the picture-style
            // notification is still posted below.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        bigPictureStyle.bigLargeIcon(icon);
        bigPictureStyle.setSummaryText(message);

        // Reusing the builder keeps the title, icons, lights and priority, and only the style
        // changes from big text to big picture.
        builder.setStyle(bigPictureStyle);

        Notification pictureNotification = builder.build();
        pictureNotification.defaults |= Notification.DEFAULT_VIBRATE;
        pictureNotification.defaults |= Notification.DEFAULT_SOUND;

        pictureNotification.contentIntent = pendingIntent;
        notificationManager.notify(NOTIFICATION_ID, pictureNotification);

    }

}
