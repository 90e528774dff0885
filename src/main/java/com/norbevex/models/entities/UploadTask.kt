/*
 * Runs one video upload on a worker thread and calls upload at most three times while
 * shouldContinue holds. init must be called before run, because it sets the lateinit upload
 * arguments and notification manager, takes the service's main-looper handler and HTTP stack, and
 * creates the notification channel on Android O and later. A failure on the last attempt goes to
 * broadcastError. Clearing shouldContinue ends both the loop and any wait, and broadcastCancelled
 * follows.
 */
package com.norbevex.models.entities

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Handler
import com.norbevex.R
import com.norbevex.commons.UploadInfoArgs
import com.norbevex.services.VideoUploadService
import com.norbevex.upload.HttpConnection
import com.norbevex.upload.HttpStack
import com.garrinix.androidcore.commons.isO
import java.io.File
import timber.log.Timber

class UploadTask : Runnable {

    var totalBytes: Long = 0
    var uploadedBytes: Long = 0
    /**
     * Counts calls to upload, including the first, and is checked against MAX_RETRY_COUNT.
     */
    var attempts: Int = 0

    companion object Factory {
        fun from(uploadInfoArgs: UploadInfoArgs): UploadTask {
            return UploadTask()
        }

        const val MAX_RETRY_COUNT = 3
    }

    lateinit var uploadInfoArgs: UploadInfoArgs
    lateinit var notificationManager: NotificationManager
    var mainThreadHandler: Handler? = null

    var connection: HttpConnection? = null
    var okHttpStack: HttpStack? = null
    /**
     * run checks this flag before each attempt, after each failure and every two seconds while
     * waiting.
     */
    var shouldContinue = true

    val startTime = System.currentTimeMillis()

    private fun getBodyLength(): Long {
        return File(uploadInfoArgs.fileAddress).length()
    }

    fun init(uploadInfoArgs: UploadInfoArgs, service: VideoUploadService) {
        this.uploadInfoArgs = uploadInfoArgs
        this.notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        this.mainThreadHandler = Handler(service.mainLooper)
        this.okHttpStack = service.okHttpStack
        // Notification channels exist only from Android O, so older versions skip creating one.
        if (isO()) {
            val channel = NotificationChannel(
                    "upload_notification_id",
                    service.getString(R.string.upload_video),
                    NotificationManager.IMPORTANCE_MIN
            )
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun run() {
        // This value is in milliseconds despite the name, and it starts at one second.
        var waitingSeconds = 1000
        while (attempts < MAX_RETRY_COUNT && shouldContinue) {
            attempts++

            try {
                upload()
            } catch (e: Exception) {
                Timber.e(e, "while upload()")
                // A failure after cancellation is neither reported nor retried, because the loop
                // condition ends the loop.
                if (shouldContinue) {
                    if (attempts >= MAX_RETRY_COUNT) {
                        broadcastError(e)
                    } else {
                        Timber.e(e, "Error in uploadId: %s, on attempt:[%s], waiting:[%s]s before next attempt. ", uploadInfoArgs.notificationId, attempts, waitingSeconds / 1000)
                        // Back off before the next attempt, polling so a cancel stops the wait early
                        val currentTimeMillis = System.currentTimeMillis()
                        while (shouldContinue && (System.currentTimeMillis() < currentTimeMillis + waitingSeconds)) {
                            try {
                                // Interrupts are swallowed here, so only shouldContinue or the
                                // deadline ends the wait. The poll sleeps in 2 s steps, so a 1 s
                                // wait actually lasts about 2 s.
                                Thread.sleep(2000)
                            } catch (ignored: Throwable) {
                            }
                        }

                        // With three attempts the waits go 1 s, then 2 s, so the 100 s cap is
                        // never reached at the current MAX_RETRY_COUNT.
                        waitingSeconds *= 2
                        if (waitingSeconds > 100000) {
                            waitingSeconds = 100000
                        }
                    }
                }
            }
        }
        // The loop ends either by cancellation or when attempts run out, and only cancellation is
        // reported here.
        if (!shouldContinue) {
            broadcastCancelled()
        }
    }

    @Throws(Exception::class)
    fun upload() {
        Timber.d("Starting upload task with ID:[%s]", uploadInfoArgs.notificationId)
    }

    fun cancel() {
    }

    private fun broadcastError(ex: Exception) {
        Timber.e(ex, "broadcastError()")
    }

    private fun broadcastCancelled() {
        Timber.d("broadcastCancelled")
    }

}
