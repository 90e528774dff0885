package com.garrinix.widget;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.garrinix.R;
import com.garrinix.app.SabaApp;
import com.garrinix.downloadmanager.core.FileDownloader;
import com.garrinix.util.DeviceInfo;
import com.garrinix.util.LocaleUtils;

import java.util.ArrayList;

public enum DownloadNotification {
    INSTANCE;

    public static final SabaApp app = SabaApp.getInstance();
    public static final int FINISHED_NOTIFICATION_ID = 13689;

    /**
     * Created on the first createDownloadNotification call and reused afterwards, so a field such
     * as the progress bar keeps its last value until a later call sets it again.
     */
    public NotificationCompat.Builder mNotificationBuilder;
    public Notification mNotification;

    /**
     * Wraps the file name in the localized "downloaded file" string and posts that as the title.
     */
    public static void showFinishedNotification(FileDownloader file) {
        showFinishedNotification(app.getString(R.string.downloaded_file,
                file.getFileName()));
    }

    public Notification createDownloadNotification(ArrayList<String> files, long downloaded,
                                                   long total, boolean indeterminate,
                                                   boolean stop) {
        // The ticker is set only for indeterminate downloads with at least one file; otherwise it
        // is cleared to null, including on a reused builder.
        String tickerText = null;
        if (indeterminate && !files.isEmpty())
            tickerText = app.getString(R.string.downloading_file,
                    files.get(0));
        String file = "";
        // Joins the names with the localized comma plus a space, so ["a", "b"] becomes "a, b". An
        // empty list leaves the title empty.
        if (!files.isEmpty()) {
            file += files.get(0);
            final String comma = SabaApp.getInstance().getString(R.string.comma);
            for (int i = 1; i < files.size(); i++)
                file += comma + " " + files.get(i);
        }
        // Icon and ongoing flag are set only when the builder is first made; later calls just
        // replace the ticker.
        if (mNotificationBuilder == null) {
            // From API 26 a notification must name a channel, so the channel is created first and
            // its id is passed to the builder.
            if (Build.VERSION.SDK_INT >= 26) {
                String channelId = createDownloadNotificationChannel();
                mNotificationBuilder = new NotificationCompat.Builder(app.getApplicationContext(), channelId)
                        .setTicker(tickerText)
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setLargeIcon(BitmapFactory.decodeResource(app.getResources(), android.R.drawable.stat_sys_download))
                        .setOngoing(true);
            } else {
                mNotificationBuilder = new NotificationCompat.Builder(app.getApplicationContext())
                        .setTicker(tickerText)
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setLargeIcon(BitmapFactory.decodeResource(app.getResources(), android.R.drawable.stat_sys_download))
                        .setOngoing(true);
            }
        } else {
            mNotificationBuilder.setTicker(tickerText);
        }
        mNotificationBuilder.setOngoing(true);
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("saba://downloads"));
        notificationIntent.setPackage(SabaApp.getInstance().getPackageName());
        PendingIntent intent = PendingIntent.getActivity(app, 0,
                notificationIntent, 0);
        mNotificationBuilder.setContentIntent(intent);
        // Skipped when total is zero or negative, which also avoids dividing by zero; the previous
        // progress and text then stay on the builder.
        if (total > 0) {
            // Integer percentage, capped at 100: 50 of 200 gives 25, and 300 of 200 gives 150,
            // which is cut to 100.
            int progress = (int) (downloaded * 100 / total);
            progress = progress > 100 ? 100 : progress;
            mNotificationBuilder.setProgress(100, progress, !stop);
            // The percentage string is shown with its digits converted to Persian.
            mNotificationBuilder.setContentText(LocaleUtils.toPersianDigits(app.getString(R.string.percentage,
                    progress)));
        }
        mNotificationBuilder.setContentTitle(file);
        mNotification = mNotificationBuilder.build();
        return mNotification;
    }

    @TargetApi(26)
    public String createDownloadNotificationChannel() {
        // Minimum importance keeps the progress notification quiet; private visibility hides its
        // content on a secure lock screen.
        NotificationChannel channel = new NotificationChannel("video_download_channel_id", "Video Download", NotificationManager.IMPORTANCE_MIN);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (service != null) {
            service.createNotificationChannel(channel);
        }
        // Returns the same literal id the channel was created with, so the builder and the channel
        // match.
        return "video_download_channel_id";
    }

    public static void showFinishedNotification(String title) {
        Bitmap largeIcon = BitmapFactory.decodeResource(app.getResources(),
                app.getLauncherResId());

        NotificationManager notificationManager = (NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished notification uses its own channel id, separate from the progress channel,
        // and recreates that channel on every call.
        if (Build.VERSION.SDK_INT >= 26) {

            NotificationChannel channel = new NotificationChannel(
                    "download_notification_id",
                    app.getString(R.string.video_download),
                    NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(channel);
        }
        // Below API 26 the channel id passed here has no effect.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app,
                "download_notification_id")
                .setSmallIcon(app.getNotificationResId())
                .setContentTitle(title)
                .setLargeIcon(largeIcon)
                .setTicker(title);
        // Below Lollipop no priority or vibrate pattern is set; an empty vibrate pattern adds no
        // vibration.
        if (DeviceInfo.isAPILevelAndUp(Build.VERSION_CODES.LOLLIPOP)) {
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setVibrate(new long[0]);
        }
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("saba://downloads"));
        notificationIntent.setPackage(SabaApp.getInstance().getPackageName());
        PendingIntent intent = PendingIntent.getActivity(app, 0,
                notificationIntent, 0);
        Notification notification = builder.build();
        // The content intent is set on the built Notification instead of through the builder.
        notification.contentIntent = intent;

        // Every finished notification uses the same id, so a new one replaces the previous one
        // instead of stacking.
        notificationManager.notify(FINISHED_NOTIFICATION_ID, notification);
    }
}
