/*
 * Runs video upload and compression jobs in a started service, and mirrors each job's state into
 * notifications and upload-table rows. Intents built by starter() arrive in onStartCommand, which
 * turns each action into a message for one background HandlerThread. handleMessage then runs the
 * presenter upload, records cancellations, or asks a separate compress service to start. The
 * presenter is attached with this service as its view, and a bus event for finished compression
 * queues the upload. Each view callback builds a notification and writes the job's fields keyed by
 * the file path, with the status stored as an enum ordinal.
 */
package com.norbevex.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.provider.MediaStore
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import com.norbevex.R
import com.norbevex.app.AparatApp
import com.norbevex.app.VideoPlayerActivity
import com.norbevex.commons.CompressFinishedEvent
import com.norbevex.commons.UPLOAD_STATUS
import com.norbevex.commons.UploadInfoArgs
import com.norbevex.db.UploadTable
import com.norbevex.db.upload.UploadContract
import com.norbevex.mvp.presenters.VideoUploadPresenter
import com.norbevex.mvp.views.VideoUploadView
import com.norbevex.ui.activities.NewUploadVideoActivity
import com.norbevex.upload.HttpStack
import com.norbevex.upload.impl.OkHttpStack
import com.norbevex.utils.GlobalBus
import com.norbevex.utils.MediaController
import com.garrinix.androidcore.commons.isL
import com.garrinix.androidcore.commons.isO
import com.squareup.otto.Subscribe
import java.io.File
import javax.inject.Inject
import kotlin.math.abs
import kotlin.properties.Delegates
import timber.log.Timber

/**
 * Acts as its own Handler.Callback, so every message on the background handler lands in
 * handleMessage. It is also the presenter's view, so the view-interface overrides below are where
 * presenter calls arrive. onDestroy ends both roles: it detaches the view and quits the thread.
 */
class VideoUploadService : Service(), android.os.Handler.Callback, VideoUploadView {


    companion object {

        /**
         * Class.toString() gives the form "class com.norbevex.services.VideoUploadService", so an
         * action below reads, for example, "class
         * com.norbevex.services.VideoUploadService.STOP_UPLOAD". The sender and onStartCommand
         * both use these same values, so the text only has to match itself.
         */
        val TAG = VideoUploadService::class.java.toString()
        val ACTION_STOP_UPLOAD: String = TAG + ".STOP_UPLOAD"
        val ACTION_RESUME_UPLOAD: String = TAG + ".RESUME_UPLOAD"
        val ACTION_START_UPLOAD: String = TAG + ".START_UPLOAD"
        val ACTION_COMPRESS_START = TAG + ".COMPRESS_START"
        val ACTION_COMPRESS_STOP = TAG + ".COMPRESS_STOP"
        const val EXTRA_UPLOAD_ARG: String = "com.norbevex.services.uploadarg"
        /**
         * These are the what codes used on the background handler, and onStartCommand maps each
         * action to one of them. For a thumbnail message, arg1 carries one of the next-action
         * codes, and that code picks which notification is shown.
         */
        const val MSG_START_UPLOAD = 11
        const val MSG_STOP_UPLOAD = 12
        const val MSG_RESUME_UPLOAD = 13
        const val MSG_GENERATE_THUMBNAIL = 14
        const val MSG_WHAT_NEXT_ACTION_SUCCESS = 15
        const val MSG_WHAT_NEXT_ACTION_FAILED = 16
        const val MSG_DELETE_RECORD = 16
        const val MSG_WHAT_NEXT_ACTION_RETRY = 17
        const val MSG_START_COMPRESS = 18
        const val MSG_STOP_COMPRESS = 19
        private const val wakeLockTag = "aparat:upload_lock"
        /**
         * Milliseconds, used only by the acquire in onCreate. The compress path acquires with no
         * timeout and releases explicitly.
         */
        const val WAKELOCK_ACQUIRE_TIMEOUT = 5000L

        /**
         * Builds the explicit intent that every caller and every PendingIntent here use. The
         * action decides which message onStartCommand queues, and the args travel as a Parcelable
         * extra under EXTRA_UPLOAD_ARG.
         */
        fun starter(context: Context, serviceAction: String, uploadInfoArgs: UploadInfoArgs): Intent {
            val intent = Intent(context, VideoUploadService::class.java)
            intent.action = serviceAction
            intent.putExtra(EXTRA_UPLOAD_ARG, uploadInfoArgs)
            return intent
        }

    }

    /**
     * The three service PendingIntents share notificationId as their request code but carry
     * different actions. Intents with different actions count as distinct, so one does not replace
     * another. FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same action,
     * so the newest args win.
     */
    private fun buildCompressStopIntent(uploadInfoArgs: UploadInfoArgs): PendingIntent {
        return PendingIntent.getService(this, uploadInfoArgs.notificationId, starter(this, ACTION_COMPRESS_STOP, uploadInfoArgs), PendingIntent.FLAG_UPDATE_CURRENT)
    }


    /**
     * Backs the Cancel action on the init, start and progress notifications; tapping it reaches
     * the MSG_STOP_UPLOAD branch.
     */
    private fun buildStopUploadIntent(uploadInfoArgs: UploadInfoArgs): PendingIntent {
        return PendingIntent.getService(this, uploadInfoArgs.notificationId, starter(this, ACTION_STOP_UPLOAD, uploadInfoArgs), PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Backs the Try again action on the failure notification, which sends the same args through
     * ACTION_START_UPLOAD again.
     */
    private fun buildStartUploadIntent(uploadInfoArgs: UploadInfoArgs): PendingIntent {
        return PendingIntent.getService(this, uploadInfoArgs.notificationId, starter(this, ACTION_START_UPLOAD, uploadInfoArgs), PendingIntent.FLAG_UPDATE_CURRENT)
    }


    /**
     * Opens NewUploadVideoActivity with ACTION_EDIT and the args, with its declared parent stack
     * placed beneath it. The failure notification uses this both as its tap target and as its Edit
     * action.
     */
    private fun buildEditIntent(uploadInfoArgs: UploadInfoArgs): PendingIntent? {
        return TaskStackBuilder.create(applicationContext)
                .addParentStack(NewUploadVideoActivity::class.java)
                .addNextIntent(Intent(this, NewUploadVideoActivity::class.java).setAction(Intent.ACTION_EDIT).putExtra(EXTRA_UPLOAD_ARG, uploadInfoArgs))
                .getPendingIntent(uploadInfoArgs.notificationId, PendingIntent.FLAG_UPDATE_CURRENT)
    }


    /**
     * A single worker thread for all messages, so start, stop and compress steps run one at a time
     * in the order their intents arrived. It is started in onCreate and quit in onDestroy.
     */
    private val backgroundThread = HandlerThread(TAG)

    /**
     * Assigned in onCreate once the thread's looper exists; reading it before that assignment
     * throws IllegalStateException from the notNull delegate.
     */
    private var mBackgroundHandler by Delegates.notNull<Handler>()

  /**
   * Resolved on first use. When isO() is true, it registers a minimum-importance channel under
   * that id; otherwise it only returns the id. It reads mNotifManager, so it must not be touched
   * before injection in onCreate.
   */
  private  val uploadNotificationChannel by lazy {
      if (isO()) {
          val name = getString(R.string.upload_video)
          val importance = NotificationManager.IMPORTANCE_MIN

          val mChannel = NotificationChannel("upload_notification_id", name, importance)
          mNotifManager.createNotificationChannel(mChannel)
      }

      "upload_notification_id"
  }

    /**
     * Volatile because onCreate and onDestroy write it on the main thread, and other threads may
     * read it.
     */
    @Volatile
    var isRunning = false

    /**
     * Created in onCreate as a partial, non-reference-counted lock, so one release frees it
     * however many acquire calls came before.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Shared by every upload, so the five-second throttle in onUploadProgressChanged applies
     * across all files together, not per file.
     */
    private var lastProgressNotifTime = 0L
    @Inject lateinit var mNotifManager: NotificationManager

    @Inject lateinit var mUploadPresenter: VideoUploadPresenter

    /**
     * Main-thread handler. The background thread posts work here so that starting the compress
     * service and cancelling the conversion run on the main thread.
     */
    var mUiHandler: Handler? = null
    val okHttpStack: HttpStack = OkHttpStack()

    // msg.obj holds either the upload args alone or a Pair of the upload args and an extra string
    override fun handleMessage(msg: Message): Boolean {

        // Any obj that is not bare UploadInfoArgs is cast to a Pair. A message must therefore
        // carry either the args themselves or a Pair whose first element is the args.
        val uploadArg: UploadInfoArgs = when (msg.obj) {
            is UploadInfoArgs -> msg.obj as UploadInfoArgs
            else -> (msg.obj as Pair<*, *>).first as UploadInfoArgs
        }

        // The Pair's second element has two roles: it is read here as errorString and below as
        // fileUrl, and arg1 of a thumbnail message decides which role is used. With bare args,
        // errorString is null and fileUrl is the empty string.
        val errorString: String? = (msg.obj as? Pair<*,*>)?.second as String?

        val fileUrl: String? = when (msg.obj) {
            is UploadInfoArgs -> ""
            else -> {
                (msg.obj as Pair<*, *>).second as String?
            }
        }
        when (msg.what) {

            // Hands the args to the presenter, which onCreate attached with this service as its
            // view.
            MSG_START_UPLOAD -> mUploadPresenter.upload(uploadArg)

            // First inserts a CANCELLED row, then tells the presenter to cancel, then removes the
            // notification posted under notificationId. It writes the same full set of fields as
            // the other status rows.
            MSG_STOP_UPLOAD -> {
                val value = ContentValues()

                value.put(UploadTable.TITLE, uploadArg.title)
                value.put(UploadTable.TAGS, uploadArg.tags)
                value.put(UploadTable.DESCRIPTION, uploadArg.desc)
                // The status is stored as the ordinal in string form, so reordering the
                // UPLOAD_STATUS constants changes what every stored row means.
                value.put(UploadTable.UPLOAD_STATUS, UPLOAD_STATUS.CANCELLED.ordinal.toString())
                // The file path serves as the row id, and the update calls further down match rows
                // on this same column.
                value.put(UploadTable.ID, uploadArg.fileAddress)
                value.put(UploadTable.COMPRESSED_SIZE, uploadArg.compressedSize)
                value.put(UploadTable.COMPRESSED_FILE, uploadArg.compressedFile?.absolutePath)
                value.put(UploadTable.FILE_SIZE, uploadArg.fileSize)
                value.put(UploadTable.MIME_TYPE, uploadArg.mimeType)
                value.put(UploadTable.CATEGORY_ID, uploadArg.catId)
                value.put(UploadTable.COMMENT_ENABLED, uploadArg.commentEnabled)
                value.put(UploadTable.LAST_UPLOAD_TRY_DATE, System.currentTimeMillis())

                value.put(UploadTable.DURATION, uploadArg.duration)

                contentResolver.insert(UploadContract.CONTENT_URI, value)
                mUploadPresenter.cancelUploadProgress(uploadArg)
                mNotifManager.cancel(uploadArg.notificationId)
            }
            MSG_START_COMPRESS -> {
                // Held already for an earlier compression, the lock is left to it below.
                val wasHeld = wakeLock?.isHeld == true
                // Acquired with no timeout, and guarded so that a failing acquire only logs. The
                // lock then stays held until MSG_STOP_COMPRESS or onDestroy releases it.
                try {
                    Timber.e("mWakeLock?.acquire()")
                    wakeLock?.acquire()
                } catch (e: Exception) {
                    Timber.e(e, "while mWakeLock?.acquire()")
                }
                // If the source file is missing, a failure notification is shown, and the lock is
                // released only if this message took it. Returning false passes the message to the
                // Handler's own handleMessage, which does nothing for a plain Handler.
                val file = File(uploadArg.fileAddress)
                if (!file.exists()) {
                    showUploadFailedNotif(uploadArg, msg = getString(R.string.file_to_upload_notfound))
                    if (!wasHeld && wakeLock?.isHeld == true)
                        wakeLock?.release()
                    return false
                }
                // Inserts the COMPRESSING row and shows the compress notification before the
                // compress service is started. The startService call itself is posted to the main
                // thread.
                onCompressedStarted(uploadArg)
                mUiHandler?.post {
                    startService(Intent(this, VideoCompressService::class.java).putExtra(VideoCompressService.EXTRA_UPLOAD_ARGS, uploadArg))
                }

            }

            // Reached from the send-without-compress action on the compress notification. It
            // removes that notification, releases the lock, cancels the conversion on the main
            // thread, and inserts a CANCELLED row.
            MSG_STOP_COMPRESS -> {
                Timber.d("gonna stop compress")
                mNotifManager.cancel(uploadArg.notificationId)

                try {
                    Timber.e("MSG_STOP_COMPRESS, mWakeLock?.release()")
                    // Because the lock is non-reference-counted, this one call frees it even if
                    // several compressions acquired it; a failing release is logged, not thrown.
                    wakeLock?.release()
                } catch (e: Exception) {
                    Timber.e(e, "mWakeLock?.release()")
                }

                mUiHandler?.post {

                    MediaController.getInstance().cancelVideoConvert(uploadArg)
                }

                val value = ContentValues()

                value.put(UploadTable.TITLE, uploadArg.title)
                value.put(UploadTable.TAGS, uploadArg.tags)
                value.put(UploadTable.DESCRIPTION, uploadArg.desc)
                value.put(UploadTable.UPLOAD_STATUS, UPLOAD_STATUS.CANCELLED.ordinal.toString())
                value.put(UploadTable.ID, uploadArg.fileAddress)
                value.put(UploadTable.COMPRESSED_SIZE, uploadArg.compressedSize)
                value.put(UploadTable.COMPRESSED_FILE, uploadArg.compressedFile?.absolutePath)
                value.put(UploadTable.FILE_SIZE, uploadArg.fileSize)
                value.put(UploadTable.MIME_TYPE, uploadArg.mimeType)
                value.put(UploadTable.CATEGORY_ID, uploadArg.catId)
                value.put(UploadTable.COMMENT_ENABLED, uploadArg.commentEnabled)
                value.put(UploadTable.LAST_UPLOAD_TRY_DATE, System.currentTimeMillis())

                value.put(UploadTable.DURATION, uploadArg.duration)

                contentResolver.insert(UploadContract.CONTENT_URI, value)

            }


            // Builds a small thumbnail from the source path on this thread. createVideoThumbnail
            // can return null, and both notification builders then skip the large icon.
            MSG_GENERATE_THUMBNAIL -> {

                val ThumbBmp = ThumbnailUtils
                        .createVideoThumbnail(uploadArg.fileAddress, MediaStore.Images.Thumbnails.MINI_KIND)

                // On MSG_WHAT_NEXT_ACTION_SUCCESS, the Pair's string becomes the uid passed to the
                // open-video intent. On MSG_WHAT_NEXT_ACTION_FAILED, it becomes the error text.
                // Any other arg1 shows nothing.
                when (msg.arg1) {
                    MSG_WHAT_NEXT_ACTION_SUCCESS -> showUploadCompleteNotif(fileUrl, uploadArg, ThumbBmp)
                    MSG_WHAT_NEXT_ACTION_FAILED -> showUploadFailedNotif(uploadArg, ThumbBmp,errorString)
                }
            }



        }
        return true
    }




    /**
     * The bus calls this for each CompressFinishedEvent once onCreate has registered the service.
     * A non-null compressed file replaces compressedFile and compressedSize in the args; a null
     * one leaves both as they were. The upload itself is queued to the background thread rather
     * than run on the delivering thread.
     */
    @Subscribe
    fun onCompressFinished(compressFinishedEvent: CompressFinishedEvent) {
        val uploadArgs = compressFinishedEvent.uploadInfoArgs
        if (compressFinishedEvent.compressedFile != null) {
            uploadArgs.compressedFile = compressFinishedEvent.compressedFile
            uploadArgs.compressedSize = compressFinishedEvent.fileSize
        }

        mBackgroundHandler.sendMessage(Message.obtain(mBackgroundHandler, MSG_START_UPLOAD, uploadArgs))
    }

    override fun onCompressedFinished(uploadInfoArgs: UploadInfoArgs?) {
    }

    /**
     * Null args do nothing. Otherwise it inserts a COMPRESSING row and shows an indeterminate,
     * ongoing notification whose single action fires ACTION_COMPRESS_STOP through
     * buildCompressStopIntent.
     */
    override fun onCompressedStarted(uploadInfoArgs: UploadInfoArgs?) {
        if (uploadInfoArgs == null)
            return
        val notification = NotificationCompat.Builder(this, uploadNotificationChannel)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(uploadInfoArgs.title)
                .setAutoCancel(true)
                .setOngoing(true)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setProgress(100, 0, true)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setTicker(getString(R.string.upload_init_started))
                .addAction(R.drawable.ic_stat_cancel, getString(R.string.send_without_compress), buildCompressStopIntent(uploadInfoArgs))
                .setContentText(getString(R.string.upload_compressed_started))


        val value = ContentValues()
        value.put(UploadTable.TITLE, uploadInfoArgs.title)
        value.put(UploadTable.LAST_UPLOAD_TRY_DATE, System.currentTimeMillis())
        value.put(UploadTable.TAGS, uploadInfoArgs.tags)
        value.put(UploadTable.DESCRIPTION, uploadInfoArgs.desc)
        value.put(UploadTable.UPLOAD_STATUS, UPLOAD_STATUS.COMPRESSING.ordinal.toString())
        value.put(UploadTable.ID, uploadInfoArgs.fileAddress)
        value.put(UploadTable.COMPRESSED_SIZE, uploadInfoArgs.compressedSize)
        value.put(UploadTable.COMPRESSED_FILE, uploadInfoArgs.compressedFile?.absolutePath)
        value.put(UploadTable.FILE_SIZE, uploadInfoArgs.fileSize)
        value.put(UploadTable.MIME_TYPE, uploadInfoArgs.mimeType)
        value.put(UploadTable.CATEGORY_ID, uploadInfoArgs.catId)
        value.put(UploadTable.COMMENT_ENABLED, uploadInfoArgs.commentEnabled)

        value.put(UploadTable.DURATION, uploadInfoArgs.duration)

        contentResolver.insert(UploadContract.CONTENT_URI, value)

        // This notification is posted under abs(fileAddress.hashCode()), the same id
        // onUploadInitStarted uses. The stop branches and the start, progress and result
        // notifications use notificationId instead.
        mNotifManager.notify(abs(uploadInfoArgs.fileAddress.hashCode()), notification.build())

    }

    override fun onFileCopyFinished(uploadInfoArgs: UploadInfoArgs?) {
    }

    /**
     * Order matters here. Injection must come before any presenter call or read of mNotifManager.
     * The thread must be started before its looper is read, because getLooper returns null on a
     * thread that has not started.
     */
    override fun onCreate() {
        super.onCreate()
        wakeLock = (getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag)
        // With reference counting off, one release undoes any number of acquires; the
        // stop-compress and destroy paths each call release once.
        wakeLock?.setReferenceCounted(false)
        if (wakeLock?.isHeld == true)
            wakeLock?.acquire(WAKELOCK_ACQUIRE_TIMEOUT)
        // Registers for CompressFinishedEvent; onDestroy unregisters it.
        GlobalBus.bus?.register(this)
        mUiHandler = Handler(Looper.getMainLooper())
        isRunning = true
        AparatApp.getComponent(this).inject(this)
        mUploadPresenter.onCreate()
        mUploadPresenter.attachView(this)
        backgroundThread.start()
        mBackgroundHandler = Handler(backgroundThread.looper, this)

    }


    /*
        * Called when the task is swiped away from the recent tasks list.
        */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Swiping the task away clears every notification the app has posted, whether running or
        // finished. It does not call stopSelf.
        mNotifManager.cancelAll()

        Timber.d("onTaskRemoved(), rootIntent:[%s]", rootIntent)
    }

    /**
     * Unregisters from the bus, releases the lock if held, and detaches the presenter's view. It
     * then quits the worker thread, which discards any messages still queued.
     */
    override fun onDestroy() {
        Timber.e("onDestroy()")
        GlobalBus.bus?.unregister(this)
        if (wakeLock?.isHeld == true)
            wakeLock?.release()
        stopForeground(true)
        mUploadPresenter.detachView()
        isRunning = false
        backgroundThread.quit()
        mBackgroundHandler.removeCallbacks(null)
        mUiHandler?.removeCallbacks(null)
        super.onDestroy()
    }

    /**
     * Both the request code and the EXUI extra are abs(fileId.hashCode()), so each file path gets
     * its own PendingIntent, and a later one for the same path replaces the extras.
     */
    private fun buildOpenVideoIntent(uid: String?, fileId: String): PendingIntent {
        return PendingIntent.getActivity(this, abs(fileId.hashCode()),
                Intent(this, VideoPlayerActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("EXUI", abs(fileId.hashCode()))
                        .putExtra("SVUI", uid),
                PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * These page-loading callbacks of the view interface do nothing in this service.
     */
    override fun onAllPagesLoaded() {
    }

    override fun onAllPagesReset() {
    }

    /**
     * Null args do nothing. Otherwise it shows an indeterminate copying notification under
     * notificationId with no cancel action. No row is written at this stage.
     */
    override fun onFileCopyStarted(uploadInfoArgs: UploadInfoArgs?) {

        if (uploadInfoArgs == null)
            return

        val notification = NotificationCompat.Builder(this, uploadNotificationChannel)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(uploadInfoArgs.title)
                .setAutoCancel(true)
                .setOngoing(true)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setProgress(100, 0, true)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setTicker(getString(R.string.upload_copy_started))
                .setContentText(getString(R.string.upload_copy_started))


        mNotifManager.notify(uploadInfoArgs.notificationId, notification.build())
    }

    override fun onLoadFailed(msg: Int) {

    }

    override fun onLoadFailed(msg: String) {

    }

    override fun onLoadFinished() {
    }

    override fun onLoadStarted() {

    }

    override fun onLoginIssue() {

    }

    /**
     * Each known action only queues a message, so this returns at once and the background thread
     * handles the work in arrival order. A null intent or an unknown action clears every
     * notification and stops the service.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val uploadInfoArgs = intent?.getParcelableExtra<UploadInfoArgs>(EXTRA_UPLOAD_ARG)

        Timber.e("onStartCommand(), action:[%s], flags:[%d], startId:[%d], uploadArg:[%s]", intent?.action, flags,
                startId, uploadInfoArgs)

        when (intent?.action) {
            ACTION_START_UPLOAD -> mBackgroundHandler.sendMessage(Message.obtain(mBackgroundHandler, MSG_START_UPLOAD, uploadInfoArgs))
            ACTION_RESUME_UPLOAD -> mBackgroundHandler.sendMessage(Message.obtain(mBackgroundHandler, MSG_RESUME_UPLOAD, uploadInfoArgs))
            ACTION_STOP_UPLOAD -> mBackgroundHandler.sendMessage(Message.obtain(mBackgroundHandler, MSG_STOP_UPLOAD, uploadInfoArgs))
            ACTION_COMPRESS_START -> mBackgroundHandler.sendMessage(Message.obtain(mBackgroundHandler, MSG_START_COMPRESS, uploadInfoArgs))
            ACTION_COMPRESS_STOP -> mBackgroundHandler.sendMessage(Message.obtain(mBackgroundHandler, MSG_STOP_COMPRESS, uploadInfoArgs))

            else -> {
                mNotifManager.cancelAll()
                stopSelf()
            }
        }

        // Because of START_NOT_STICKY, if the process is killed the system does not restart the
        // service until a new intent arrives, and queued messages are lost with the thread.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Shows the failure notification with msg as its text, then inserts a FAILED row. The Int
     * overload below resolves a string resource and delegates here.
     */
    override fun onUploadFailed(msg: String?, uploadInfoArgs: UploadInfoArgs) {
        showUploadFailedNotif(uploadInfoArgs, msg = msg)


        val value = ContentValues()

        value.put(UploadTable.TITLE, uploadInfoArgs.title)
        value.put(UploadTable.TAGS, uploadInfoArgs.tags)
        value.put(UploadTable.LAST_UPLOAD_TRY_DATE, System.currentTimeMillis())
        value.put(UploadTable.DESCRIPTION, uploadInfoArgs.desc)
        value.put(UploadTable.UPLOAD_STATUS, UPLOAD_STATUS.FAILED.ordinal.toString())
        value.put(UploadTable.ID, uploadInfoArgs.fileAddress)
        value.put(UploadTable.COMPRESSED_SIZE, uploadInfoArgs.compressedSize)
        value.put(UploadTable.COMPRESSED_FILE, uploadInfoArgs.compressedFile?.absolutePath)
        value.put(UploadTable.FILE_SIZE, uploadInfoArgs.fileSize)
        value.put(UploadTable.MIME_TYPE, uploadInfoArgs.mimeType)
        value.put(UploadTable.CATEGORY_ID, uploadInfoArgs.catId)
        value.put(UploadTable.COMMENT_ENABLED, uploadInfoArgs.commentEnabled)

        value.put(UploadTable.DURATION, uploadInfoArgs.duration)
        contentResolver.insert(UploadContract.CONTENT_URI, value)

    }

    override fun onUploadFailed(msg: Int, uploadInfoArgs: UploadInfoArgs) {
        onUploadFailed(getString(msg), uploadInfoArgs)
    }

    /**
     * Only inserts the DONE row. The success notification comes separately, from onUploadSucceeded
     * or a thumbnail message.
     */
    override fun onUploadFinished(uploadInfoArgs: UploadInfoArgs) {

        val value = ContentValues()

        value.put(UploadTable.TITLE, uploadInfoArgs.title)
        value.put(UploadTable.TAGS, uploadInfoArgs.tags)
        value.put(UploadTable.DESCRIPTION, uploadInfoArgs.desc)
        value.put(UploadTable.UPLOAD_STATUS, UPLOAD_STATUS.DONE.ordinal.toString())
        value.put(UploadTable.ID, uploadInfoArgs.fileAddress)
        value.put(UploadTable.COMPRESSED_SIZE, uploadInfoArgs.compressedSize)
        value.put(UploadTable.COMPRESSED_FILE, uploadInfoArgs.compressedFile?.absolutePath)
        value.put(UploadTable.FILE_SIZE, uploadInfoArgs.fileSize)
        value.put(UploadTable.MIME_TYPE, uploadInfoArgs.mimeType)
        value.put(UploadTable.CATEGORY_ID, uploadInfoArgs.catId)
        value.put(UploadTable.COMMENT_ENABLED, uploadInfoArgs.commentEnabled)
        value.put(UploadTable.LAST_UPLOAD_TRY_DATE, System.currentTimeMillis())

        value.put(UploadTable.DURATION, uploadInfoArgs.duration)
        contentResolver.insert(UploadContract.CONTENT_URI, value)

    }

    override fun onUploadInitFinished(uploadInfoArgs: UploadInfoArgs) {
    }

    /**
     * Stores, per file path, the time of the init notification. Later notifications for the same
     * file reuse it as their timestamp, so the time shown stays the moment the upload began. This
     * class only adds entries to the map.
     */
    val mNotifTimeMap = HashMap<String, Long>()

    /**
     * Records the start time, then posts an indeterminate notification with a Cancel action under
     * the path hash, and inserts an UPLOAD_INIT row.
     */
    override fun onUploadInitStarted(uploadInfoArgs: UploadInfoArgs) {

        val time = System.currentTimeMillis()
        mNotifTimeMap[uploadInfoArgs.fileAddress] = time

        val notification = NotificationCompat.Builder(this, uploadNotificationChannel)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle(uploadInfoArgs.title)
                .setAutoCancel(true)
                .setOngoing(true)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setProgress(100, 0, true)
                .setCategory(NotificationCompat.CATEGORY_EVENT)
                .setWhen(time)
                .addAction(R.drawable.ic_stat_cancel, getString(R.string.cancel), buildStopUploadIntent(uploadInfoArgs))
                .setTicker(getString(R.string.upload_init_started))
                .setContentText(getString(R.string.upload_init_started))


        mNotifManager.notify(abs(uploadInfoArgs.fileAddress.hashCode()), notification.build())

        val value = ContentValues()

        value.put(UploadTable.TITLE, uploadInfoArgs.title)
        value.put(UploadTable.LAST_UPLOAD_TRY_DATE, System.currentTimeMillis())
        value.put(UploadTable.TAGS, uploadInfoArgs.tags)
        value.put(UploadTable.DESCRIPTION, uploadInfoArgs.desc)
        value.put(UploadTable.UPLOAD_STATUS, UPLOAD_STATUS.UPLOAD_INIT.ordinal.toString())
        value.put(UploadTable.ID, uploadInfoArgs.fileAddress)
        value.put(UploadTable.COMPRESSED_SIZE, uploadInfoArgs.compressedSize)
        value.put(UploadTable.COMPRESSED_FILE, uploadInfoArgs.compressedFile?.absolutePath)
        value.put(UploadTable.FILE_SIZE, uploadInfoArgs.fileSize)
        value.put(UploadTable.MIME_TYPE, uploadInfoArgs.mimeType)
        value.put(UploadTable.CATEGORY_ID, uploadInfoArgs.catId)
        value.put(UploadTable.COMMENT_ENABLED, uploadInfoArgs.commentEnabled)

        value.put(UploadTable.DURATION, uploadInfoArgs.duration)

        contentResolver.insert(UploadContract.CONTENT_URI, value)
    }

    /**
     * Notifications and row updates are throttled across all uploads. If the last accepted call
     * was at time T, a call at T+3000 ms returns early and one at T+5000 ms passes. The very first
     * call always passes, because lastProgressNotifTime starts at 0.
     */
    override fun onUploadProgressChanged(progress: Double, uploadInfoArgs: UploadInfoArgs) {
        if (System.currentTimeMillis() - lastProgressNotifTime < 5000)
            return
        lastProgressNotifTime = System.currentTimeMillis()
        val notification = NotificationCompat.Builder(this, uploadNotificationChannel)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentText(uploadInfoArgs.title)
                .setAutoCancel(true)
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setContentInfo("$progress%/" + (uploadInfoArgs.compressedSize
                        ?: uploadInfoArgs.fileSize))
                .addAction(R.drawable.ic_stat_cancel, getString(R.string.cancel), buildStopUploadIntent(uploadInfoArgs))
                .setProgress(100, progress.toInt(), false)
                .setContentTitle(getString(R.string.uploading))

        val value = ContentValues()

        value.put(UploadTable.TITLE, uploadInfoArgs.title)
        value.put(UploadTable.TAGS, uploadInfoArgs.tags)
        value.put(UploadTable.DESCRIPTION, uploadInfoArgs.desc)
        value.put(UploadTable.UPLOAD_STATUS, UPLOAD_STATUS.UPLOADING.ordinal.toString())
        value.put(UploadTable.UPLOAD_PROGRESS, progress)
        value.put(UploadTable.ID, uploadInfoArgs.fileAddress)
        value.put(UploadTable.COMPRESSED_SIZE, uploadInfoArgs.compressedSize)
        value.put(UploadTable.COMPRESSED_FILE, uploadInfoArgs.compressedFile?.absolutePath)
        value.put(UploadTable.FILE_SIZE, uploadInfoArgs.fileSize)
        value.put(UploadTable.MIME_TYPE, uploadInfoArgs.mimeType)
        value.put(UploadTable.CATEGORY_ID, uploadInfoArgs.catId)
        value.put(UploadTable.COMMENT_ENABLED, uploadInfoArgs.commentEnabled)

        value.put(UploadTable.DURATION, uploadInfoArgs.duration)
        // Updates rather than inserts, matching the row whose ID equals the file path, so this
        // only changes a row that an earlier insert created.
        contentResolver.update(UploadContract.CONTENT_URI, value, "${UploadTable.ID} =? ", arrayOf(uploadInfoArgs.fileAddress))
        // Reuses the init time so the notification keeps its original timestamp instead of the
        // time it was built.
        val notifTime = mNotifTimeMap[uploadInfoArgs.fileAddress]
        if (notifTime != null)
            notification.setWhen(notifTime)
        mNotifManager.notify(uploadInfoArgs.notificationId, notification.build())

    }

    /**
     * Shows a determinate bar at 0, with the file path as its text. The matching row gets status
     * UPLOADING and progress 0.
     */
    override fun onUploadStarted(uploadInfoArgs: UploadInfoArgs) {

        val notification = NotificationCompat.Builder(this, uploadNotificationChannel)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentText(uploadInfoArgs.fileAddress)
                .setAutoCancel(true)
                .setOngoing(true)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setCategory(NotificationCompat.CATEGORY_EVENT)
                .addAction(R.drawable.ic_stat_cancel, getString(R.string.cancel), buildStopUploadIntent(uploadInfoArgs))
                .setProgress(100, 0, false)
                .setContentTitle(getString(R.string.uploading))

        val notifTime = mNotifTimeMap[uploadInfoArgs.fileAddress]
        if (notifTime != null)
            notification.setWhen(notifTime)

        val value = ContentValues()

        value.put(UploadTable.TITLE, uploadInfoArgs.title)
        value.put(UploadTable.TAGS, uploadInfoArgs.tags)
        value.put(UploadTable.DESCRIPTION, uploadInfoArgs.desc)
        value.put(UploadTable.UPLOAD_STATUS, UPLOAD_STATUS.UPLOADING.ordinal.toString())
        value.put(UploadTable.UPLOAD_PROGRESS, 0)
        value.put(UploadTable.ID, uploadInfoArgs.fileAddress)
        value.put(UploadTable.COMPRESSED_SIZE, uploadInfoArgs.compressedSize)
        value.put(UploadTable.COMPRESSED_FILE, uploadInfoArgs.compressedFile?.absolutePath)
        value.put(UploadTable.FILE_SIZE, uploadInfoArgs.fileSize)
        value.put(UploadTable.MIME_TYPE, uploadInfoArgs.mimeType)
        value.put(UploadTable.CATEGORY_ID, uploadInfoArgs.catId)
        value.put(UploadTable.COMMENT_ENABLED, uploadInfoArgs.commentEnabled)
        value.put(UploadTable.DURATION, uploadInfoArgs.duration)

        // Like the progress path, this updates the row matched on the file path rather than
        // inserting one.
        contentResolver.update(UploadContract.CONTENT_URI, value, "${UploadTable.ID} =? ", arrayOf(uploadInfoArgs.fileAddress))

        mNotifManager.notify(uploadInfoArgs.notificationId, notification.build())

    }

    /**
     * msg is not used; uid goes to the open-video intent.
     */
    override fun onUploadSucceeded(msg: String, uid: String?, uploadInfoArgs: UploadInfoArgs) {

        showUploadCompleteNotif(uid, uploadInfoArgs)

    }


    /**
     * Both the tap and the Open video action open VideoPlayerActivity with uid. When isL() is
     * true, the notification gets high priority and an empty vibration pattern. thumbBmp, when
     * given, becomes the large icon.
     */
    fun showUploadCompleteNotif(uid: String?, uploadInfoArgs: UploadInfoArgs, thumbBmp: Bitmap? = null) {
        val notification = NotificationCompat.Builder(this, uploadNotificationChannel)
                .setSmallIcon(R.drawable.ic_stat_done)
                .setAutoCancel(true)
                .setOngoing(false)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setContentIntent(buildOpenVideoIntent(uid, uploadInfoArgs.fileAddress))
                .addAction(R.drawable.ic_stat_slideshow, getString(R.string.open_video), buildOpenVideoIntent(uid, uploadInfoArgs.fileAddress))
                .setContentTitle(getString(R.string.upload_file_succeeded))
                .setContentText(uploadInfoArgs.title)
                .setTicker(getString(R.string.upload_file_succeeded))

        if (isL()) {
            notification.setPriority(Notification.PRIORITY_HIGH)
            notification.setVibrate(longArrayOf())
        }

        val time = mNotifTimeMap[uploadInfoArgs.fileAddress]

        if (time != null)
            notification.setWhen(time)

        if (thumbBmp != null) {
            notification.setLargeIcon(thumbBmp)
        }

        mNotifManager.notify(uploadInfoArgs.notificationId, notification.build())
    }

    /**
     * Tapping the notification and its Edit action both open the edit screen, while Try again
     * sends ACTION_START_UPLOAD with the same args. A null msg leaves the text empty.
     */
    fun showUploadFailedNotif(uploadInfoArgs: UploadInfoArgs, thumbBmp: Bitmap? = null, msg: String?) {
        val buildEditIntent = buildEditIntent(uploadInfoArgs)

        val notification = NotificationCompat.Builder(this, uploadNotificationChannel)
                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setContentText(msg)
                .setContentInfo(uploadInfoArgs.fileAddress)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setCategory(NotificationCompat.CATEGORY_ERROR)
                .setOngoing(false)
                .setContentIntent(buildEditIntent)
                .addAction(R.drawable.ic_stat_retry, getString(R.string.try_again), buildStartUploadIntent(uploadInfoArgs))
                .addAction(R.drawable.ic_stat_edit, getString(R.string.edit), buildEditIntent)
                .setContentTitle(getString(R.string.upload_failed))


        val time = mNotifTimeMap[uploadInfoArgs.fileAddress]

        if (time != null)
            notification.setWhen(time)

        if (thumbBmp != null) {
            notification.setLargeIcon(thumbBmp)

        }

        mNotifManager.notify(uploadInfoArgs.notificationId, notification.build())
    }

    /**
     * Called through the view interface; stopSelf ends the service and leads to onDestroy.
     */
    override fun stopService() {
        stopSelf()
    }


}
