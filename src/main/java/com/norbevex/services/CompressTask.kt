/*
 * Compresses one video off the main thread and reports the result. The caller passes a source path
 * to execute. onPreExecute shows the dialog built in init, and doInBackground hands the path to
 * compressVideo. compressVideo copies the source to a temp file, compresses that copy, prunes
 * older outputs and posts a summary notification. onPostExecute then closes the dialog through
 * handleResult.
 */
package com.norbevex.services

import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.AsyncTask
import androidx.core.app.NotificationCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.norbevex.R
import com.norbevex.ui.activities.UploadVideoActivity
import com.norbevex.ui.fragments.VideoUploadInfoFragment
import ir.zinutech.android.zvideocompressor.utils.FileUtils
import ir.zinutech.android.zvideocompressor.utils.MediaController
import timber.log.Timber
import java.io.File
import java.lang.ref.WeakReference
import java.text.DecimalFormat

class CompressTask(activity: UploadVideoActivity) : AsyncTask<String, Void, File>() {
    var activityRef: WeakReference<UploadVideoActivity>? = null
    var progressDialog: MaterialDialog? = null
    val notificationManager: NotificationManager

    init {
        this.activityRef = WeakReference(activity)
        this.progressDialog = MaterialDialog.Builder(activity)
                .j(R.string.please_wait_)
                .a(R.string.compressing)
                .e(false).h()
        notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onPreExecute() {
        super.onPreExecute()
        progressDialog?.show()
    }

    /**
     * Runs on the worker thread; only the first argument is used, as the path of the video to
     * compress.
     */
    override fun doInBackground(vararg p0: String?): File? {
        return compressVideo(*p0)
    }

    protected fun compressVideo(vararg p0: String?): File? {
        val start = System.currentTimeMillis();
        val fi = FileUtils.saveTempFile(p0[0], "")
        // The output folder is resolved two levels up from the temp copy: a directory named
        // Compressed Videos inside the temp file's grandparent.
        val compressedVideosDir = File(fi.parentFile.parent, "Compressed Videos")
        val orgSize = com.garrinix.androidcore.utils.FileUtils.formatFileSize(fi.length()!!)
        Timber.d("Saved Tempfile as:[%s], org_size:[%s]", fi, orgSize)
        val outFile = MediaController.getInstance().compressVideo(fi.path)
        // A null result from MediaController counts as failure; the text CompressFailed! then
        // replaces the size, so the notification reads [orgSize->CompressFailed!].
        val compressedSize = when {
            outFile != null -> com.garrinix.androidcore.utils.FileUtils.formatFileSize(outFile.length()!!)
            else -> "CompressFailed!"
        }
        // Deletes every entry in the output folder except the new output, so only the latest
        // compressed video stays; when compression failed, outFile is null and every entry is
        // removed. A missing folder makes listFiles return null and the step is skipped.
        compressedVideosDir.listFiles()?.forEach { if (it.path != outFile?.path) it.delete() }
        when {
            outFile != null -> Timber.d("compressed file as:[%s], size:[%s]", outFile, com.garrinix.androidcore.utils.FileUtils.formatFileSize(outFile.length()!!))
            else -> Timber.d("Compress failed!")
        }
        val end = System.currentTimeMillis()
        // The elapsed time is measured in milliseconds
        val secondsStr = DecimalFormat("#,##0.#").format((end - start) / 1000.0).toString() + " seconds"
        val mBuilder = NotificationCompat.Builder(activityRef?.get())
                .setContentTitle("Compression Finished")
                .setContentText("[" + orgSize + "->" + compressedSize + "]")
                .setContentInfo("Took " + secondsStr)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(activityRef?.get()?.resources, R.drawable.ic_action_account))
                .setOngoing(false)
        // The fixed id means each run replaces the previous run's notification instead of adding
        // another.
        notificationManager.notify(1337, mBuilder.build())
        return outFile
    }

    override fun onPostExecute(result: File?) {
        handleResult(result)
    }

    override fun onProgressUpdate(vararg values: Void?) {
        handleProgress(*values)
    }

    protected fun handleResult(newFileCompressed: File?) {
        super.onPostExecute(newFileCompressed)

        // Runs on the main thread and closes the dialog opened in onPreExecute.
        progressDialog?.dismiss()
        val addOnFrag = activityRef?.get()?.let {
            it.getCurrentFragment()?.let {
                it is VideoUploadInfoFragment
            }
        }
    }

    protected fun handleProgress(vararg values: Void?) {
        super.onProgressUpdate(*values)
    }

}
