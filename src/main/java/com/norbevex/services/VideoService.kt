/*
 * Runs one ExoPlayer inside a service and controls it from a custom notification. Clients bind and
 * get the player through VideoServiceBinder, while the notification's buttons send start intents
 * back to this service. onStartCommand applies the control code in each intent to the player, then
 * asks showNotification to redraw. The player lives from onCreate to onDestroy, and notiVisible,
 * title and thumbnailUrl carry state between commands, so later intents can omit the title and
 * thumbnail.
 */
package com.norbevex.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.norbevex.R
import com.norbevex.player.DownloadPlayerActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.NotificationTarget
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import timber.log.Timber

class VideoService : Service() {

    companion object {
        const val EXTRA_TITLE = "titleExtra"
        const val EXTRA_THUMBNAIL = "thumbExtra"
        const val CHANNEL_ID = "com.norbevex"
        const val CHANNEL_NAME = "com.norbevex.notification"
        const val ACTION_PLAYER_CONTROL = "playPauseControl"

        /**
         * These control codes travel under ACTION_PLAYER_CONTROL, and each equals the
         * PendingIntent request code used for its button in setControlIntents.
         */
        const val PAUSE = 0
        const val PLAY = 1
        const val FAST_FORWARD = 2
        const val FAST_BACKWARD = 3
        /**
         * Shared by startForeground, notify, cancel and Glide's NotificationTarget, so all of them
         * address the same notification.
         */
        const val NOTIFICATION_ID = 1234
        const val EXTRA_DISMISS_NOTIFICATION = "dismiss_notification"
        const val EXTRA_FIRE_NOTIFICATION = "fire_notification"
    }

    /**
     * Created in onCreate, then released and set to null in onDestroy; bound clients reach it
     * through VideoServiceBinder.
     */
    var mPlayer: SimpleExoPlayer? = null
    /**
     * Set to true after showNotification posts and to false by cancelNotification; while it is
     * true, only PLAY or PAUSE commands rebuild the notification.
     */
    private var notiVisible = false
    /**
     * Kept across start commands: an intent without these extras keeps the last non-empty values,
     * so button taps still redraw the same title and thumbnail.
     */
    private var title: String? = null
    private var thumbnailUrl: String? = null

    /**
     * Being an inner class, getPlayer reads the service's mPlayer at call time, so after onDestroy
     * it returns null.
     */
    inner class VideoServiceBinder : Binder() {
        fun getPlayer(): SimpleExoPlayer? {
            return mPlayer
        }
    }

    /**
     * Seeks only when the duration is positive, since ExoPlayer reports a negative value while the
     * duration is unknown; the jump is 15000 ms, so 40 s becomes 55 s.
     */
    private fun seekForward() {
        val duration = mPlayer?.duration ?: 0L
        if (duration > 0) {
            mPlayer?.seekTo(mPlayer!!.currentPosition + 15000)
        }
    }

    private fun cancelNotification() {
        // Cleared first so that the next command carrying EXTRA_FIRE_NOTIFICATION rebuilds the
        // notification whatever its action.
        notiVisible = false
        // A foreground service's notification goes only when the service leaves the foreground.
        stopForeground(true)
        val mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.cancel(NOTIFICATION_ID)
    }

    /**
     * Each bind returns a new binder, but every binder reads the same service's player.
     */
    override fun onBind(intent: Intent?): IBinder {
        Timber.e("connection bind")
        return VideoServiceBinder()
    }

    override fun onCreate() {
        super.onCreate()
        // Uses adaptive track selection with extension renderers switched off, so only ExoPlayer's
        // built-in renderers are used.
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(trackSelectionFactory)
        mPlayer = ExoPlayerFactory.newSimpleInstance(
            this,
            DefaultRenderersFactory(this, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF),
            trackSelector
        )
    }

    override fun onDestroy() {
        Timber.e("connection onDestroy")
        // The notification is removed before the player is released, and mPlayer is nulled so
        // binder callers get null instead of a released instance.
        cancelNotification()
        mPlayer?.release()
        mPlayer = null
        super.onDestroy()
    }

    /**
     * A dismiss extra only tears down the notification. Otherwise the intent may carry a control
     * code (-1 when absent), a fire flag and a fresh title or thumbnail; the code is applied to
     * the player, then showNotification decides whether to redraw. A null intent changes nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {

            if (it.getBooleanExtra(EXTRA_DISMISS_NOTIFICATION, false)) {
                Timber.e("dismiss == true")
                cancelNotification()
            } else {
                val action: Int = it.getIntExtra(ACTION_PLAYER_CONTROL, -1)
                var show = it.getBooleanExtra(EXTRA_FIRE_NOTIFICATION, false)
                // Only a non-empty extra replaces the stored value.
                if (it.getStringExtra(EXTRA_TITLE).isNullOrEmpty().let { !it })
                    title = it.getStringExtra(EXTRA_TITLE)
                if (it.getStringExtra(EXTRA_THUMBNAIL).isNullOrEmpty().let { !it })
                    thumbnailUrl = it.getStringExtra(EXTRA_THUMBNAIL)
                Timber.e(action.toString())
                when (action) {
                    PAUSE -> {
                        // Pausing after playback has ended rewinds to the start, and the fire flag
                        // is replaced by notiVisible, so the notification is redrawn only if it is
                        // already showing.
                        if (mPlayer?.playbackState == Player.STATE_ENDED) {
                            mPlayer?.seekTo(0)
                            show = notiVisible
                        }
                        mPlayer?.playWhenReady = false
                    }
                    PLAY -> mPlayer?.playWhenReady = true
                    FAST_BACKWARD -> seekBackward()
                    FAST_FORWARD -> seekForward()

                    else -> {
                    }
                }

                showNotification(action, show)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Redraws only when show is true and either no notification is visible or the action is PLAY
     * or PAUSE. For example, FAST_FORWARD with the notification already up is skipped, so the
     * play/pause toggle keeps its state, while PAUSE redraws with the play button showing.
     */
    private fun showNotification(
        action: Int? = -1,
        show: Boolean
    ) {
        if (!notiVisible || action != null && action == PLAY ||
            action != null && action == PAUSE
        ) {
            if (show) {
                // Using RemoteViews to bind custom layouts into Notification
                val remoteViews =
                    RemoteViews(packageName, R.layout.player_notification_normal)
                val bigRemoteViews =
                    RemoteViews(
                        packageName,
                        R.layout.player_notification_big
                    )
                updatePlayPauseVisibility(action, remoteViews, bigRemoteViews)
                // Attach the playback control pending intents
                setControlIntents(remoteViews)
                setControlIntents(bigRemoteViews)

                remoteViews.setTextViewText(R.id.title, title)
                bigRemoteViews.setTextViewText(R.id.title, title)

                // Tapping the notification body opens DownloadPlayerActivity; if it is already in
                // the task, the activities above it are cleared and it is reused instead of
                // stacked.
                val resultIntent =
                    Intent(this, DownloadPlayerActivity::class.java)
                resultIntent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                val pending = PendingIntent.getActivity(
                    this,
                    0,
                    resultIntent,
                    0
                )

                val mNotificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Associated notification channel for android oreo and above
                val mBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
                    .setCustomContentView(remoteViews)
                    .setCustomBigContentView(bigRemoteViews)
                    .setSmallIcon(R.drawable.ic_action_microphone)
                    .setContentIntent(pending)
                    .setAutoCancel(true)

                // Notification channels are required on android oreo and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel whose id already exists does not reset it, so this can
                    // run on every redraw.
                    mNotificationManager.createNotificationChannel(
                        NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_LOW
                        )
                    )
                    mBuilder.setChannelId(CHANNEL_ID)
                }
                val notification = mBuilder.build()
                // Use FLAG_NO_CLEAR flag which prevent to be user swiped away.
                notification.flags = Notification.FLAG_ONGOING_EVENT or
                        Notification.FLAG_NO_CLEAR
                // Glide loads the bitmap asynchronously, and through NotificationTarget it
                // re-posts the notification under NOTIFICATION_ID once the image is ready; each
                // layout needs its own target.
                loadThumbnail(thumbnailUrl, remoteViews, notification)
                loadThumbnail(thumbnailUrl, bigRemoteViews, notification)

                // Promotes the service to the foreground with this notification, so playback keeps
                // running while no activity is visible.
                startForeground(NOTIFICATION_ID, notification)
                mNotificationManager.notify(NOTIFICATION_ID, notification)
                notiVisible = true
            }
        }
    }

    private fun loadThumbnail(
        thumbnailUrl: String?,
        remoteViews: RemoteViews,
        notification: Notification
    ) {
        // A null or empty URL leaves the thumb view as the layout defines it.
        if (thumbnailUrl != null && thumbnailUrl.isNotEmpty()) {
            val notificationTarget =
                NotificationTarget(
                    this,
                    R.id.thumb,
                    remoteViews,
                    notification,
                    NOTIFICATION_ID
                )
            Glide.with(this)
                .asBitmap()
                .load(Uri.parse(thumbnailUrl))
                .into(notificationTarget)
        }
    }

    private fun updatePlayPauseVisibility(
        action: Int?,
        remoteViews: RemoteViews,
        bigRemoteViews: RemoteViews
    ) {
        // Every action except PAUSE, including -1 and the seek codes, shows the pause button;
        // PAUSE shows the play button so the user can resume.
        if (action == null || action != PAUSE) {
            remoteViews.setViewVisibility(R.id.pause, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.play, View.GONE)
            bigRemoteViews.setViewVisibility(R.id.pause, View.VISIBLE)
            bigRemoteViews.setViewVisibility(R.id.play, View.GONE)
        } else {
            remoteViews.setViewVisibility(R.id.pause, View.GONE)
            remoteViews.setViewVisibility(R.id.play, View.VISIBLE)
            bigRemoteViews.setViewVisibility(R.id.pause, View.GONE)
            bigRemoteViews.setViewVisibility(R.id.play, View.VISIBLE)
        }
    }


    private fun seekBackward() {
        val duration = mPlayer?.duration ?: 0L
        if (duration > 0) {
            // Seeks back 15000 ms, clamped at zero: from 9 s the target would be -6 s, so it
            // becomes 0.
            mPlayer?.seekTo((mPlayer!!.currentPosition - 15000).coerceAtLeast(0L))
        }
    }

    /**
     * The four intents differ only in their extras, so each needs its own request code; otherwise
     * FLAG_UPDATE_CURRENT would merge them into one PendingIntent holding the last extras.
     */
    private fun setControlIntents(remoteViews: RemoteViews) {
        // Playback control intents handled by this service
        val playIntent = Intent(this, VideoService::class.java)
        // Play and pause set the fire flag, so tapping them redraws the notification with the
        // toggled button.
        playIntent.putExtra(ACTION_PLAYER_CONTROL, PLAY)
        playIntent.putExtra(EXTRA_FIRE_NOTIFICATION, true)
        val pauseIntent = Intent(this, VideoService::class.java)
        pauseIntent.putExtra(ACTION_PLAYER_CONTROL, PAUSE)
        pauseIntent.putExtra(EXTRA_FIRE_NOTIFICATION, true)

        val fastForwardIntent =
            Intent(this, VideoService::class.java)
        // The seek intents omit EXTRA_FIRE_NOTIFICATION, so show is false and tapping them never
        // rebuilds the notification.
        fastForwardIntent.putExtra(ACTION_PLAYER_CONTROL, FAST_FORWARD)
        val fastRewindIntent =
            Intent(this, VideoService::class.java)
        fastRewindIntent.putExtra(ACTION_PLAYER_CONTROL, FAST_BACKWARD)

        remoteViews.setOnClickPendingIntent(
            R.id.play,
            PendingIntent.getService(this, 1, playIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        )
        remoteViews.setOnClickPendingIntent(
            R.id.pause,
            PendingIntent.getService(this, 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        )
        remoteViews.setOnClickPendingIntent(
            R.id.forward,
            PendingIntent.getService(
                this, 2,
                fastForwardIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        remoteViews.setOnClickPendingIntent(
            R.id.backward,
            PendingIntent.getService(
                this, 3,
                fastRewindIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
    }

}
