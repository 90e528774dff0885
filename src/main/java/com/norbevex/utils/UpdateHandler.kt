/*
 * Prepares and launches installation of an app update. It also checks a downloaded APK against its
 * expected MD5. The Prefs entry "key_update_download_location" is state shared across calls:
 * readyToInstallCheck reads it and clears it when the file is missing or corrupt.
 * handleUpdateClick either opens the store location, or verifies the downloaded file off the main
 * thread and then installs it or deletes it. The two getUpdateIntent overloads differ only in who
 * chooses the intent action and which flags are set below API N.
 */
package com.norbevex.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.norbevex.commons.ExtensionUtils
import com.garrinix.androidcore.commons.isN
import com.garrinix.model.UpdateEvent
import com.garrinix.model.server.UpdateInfoResult
import com.garrinix.util.Prefs
import io.fabric.sdk.android.Fabric
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import timber.log.Timber

object UpdateHandler {

    /**
     * The caller picks the action. On N and above the APK is exposed through a FileProvider
     * content URI with a read grant. Below N a plain file URI with the APK MIME type is used.
     */
    fun getUpdateIntent(apkFile: File, context: Context, installAction: String): Intent {
        Timber.d("thread:[%s]", Thread.currentThread().name)
        val intent = Intent(installAction)
        if (isN()) {
            Timber.d("isN")
            // Assigning flags replaces any existing ones, so the read grant is the only flag on
            // this path.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION //Granting Read Permission
            // The authority must be the package name plus ".provider", and the file must lie
            // within that provider's configured paths; otherwise FileProvider throws.
            intent.data = FileProvider.getUriForFile(
                    context,
                    context.applicationContext.packageName + ".provider",
                    apkFile)
        } else {
            Timber.d("lowerThanN")
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // The resolved activity is only logged. The intent is returned even when nothing can
        // handle it.
        Timber.d("resolveActivity:[%s]", intent.resolveActivity(context.packageManager))

        return intent
    }


    /**
     * Chooses the action itself: ACTION_INSTALL_PACKAGE with a content URI on N and above, or
     * ACTION_VIEW with a file URI, new-task and clear-top flags below N.
     */
    fun getUpdateIntent(apkFile: File, context: Context): Intent {
        val promptInstall = Intent()
        if (isN()) {
            promptInstall.action = Intent.ACTION_INSTALL_PACKAGE
            promptInstall.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION //Granting Read Permission
            promptInstall.data = FileProvider.getUriForFile(
                    context,
                    context.applicationContext.packageName + ".provider",
                    apkFile)
        } else {
            promptInstall.action = Intent.ACTION_VIEW
            promptInstall.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
            promptInstall.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        return promptInstall
    }


    fun handleUpdateClick(updateEvent: UpdateEvent, context: Context) {
        // For store updates fileLocation is parsed as a URI to view. A failure to start the
        // activity is only logged, not rethrown.
        if (updateEvent.isStore){
            try {

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(updateEvent.fileLocation)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)

            }catch (e:Exception){
                Fabric.getLogger().d("UpdateHandler.handleUpdateClick",updateEvent.toString()
                        ?:"update event was null",e)
            }
        }else{
            Timber.d("handleUpdateClick(), updateEvent:[%s]", updateEvent)
            // The hash check runs on the io scheduler and its result is delivered on the main
            // thread. A match installs the APK. A mismatch deletes the file so it is not reused.
            // Errors are only logged.
            MD5.getMd5AndFileEqualityObservable(updateEvent.md5, File(updateEvent.fileLocation))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        if (it) {
                            ExtensionUtils.installApk(context, File(updateEvent.fileLocation))
                        } else {
                            val downloadedFile = File(updateEvent.fileLocation)
                            if (downloadedFile.exists()) {
                                downloadedFile.delete()
                            }
                        }
                    }, Consumer {
                        Timber.e(it, "while checking the downloaded update")
                    })
        }
    }

    /**
     * The check runs on whatever thread subscribes, because no scheduler is applied here. It emits
     * false when no download is recorded or the file is gone, true when the MD5 matches, and an
     * error otherwise.
     */
    fun readyToInstallCheck(updateInfo: UpdateInfoResult.UpdateInfo): Single<Boolean> {
        return Single.create { emitter ->
            try {
                val fileAddress = Prefs.getString("key_update_download_location", "")
                val downloadedApk = File(fileAddress)
                Timber.d("readyToInstallCheck, fileAddress:[%s], exists:[%b]", fileAddress, downloadedApk.exists())
                // An empty stored location means nothing was downloaded, so the file is never
                // examined.
                if (TextUtils.isEmpty(fileAddress)) {
                    emitter.onSuccess(false)
                } else if (!downloadedApk.exists()) {
                    // Clearing the stale location makes later checks return false at the
                    // empty-location branch.
                    Prefs.putString("key_update_download_location", "")
                    emitter.onSuccess(false)
                } else {
                    val md5 = updateInfo.file_hash
                    val isValidMd5 = MD5.checkMD5(md5, downloadedApk)
                    Timber.d("readyToInstallCheck, md5:[%s], isValidMd5:[%b]", md5, isValidMd5)
                    if (isValidMd5) {
                        emitter.onSuccess(true)
                    } else {
                        // Each mismatch adds one to the retry counter, e.g. a stored 2 becomes 3.
                        // The error is emitted before the corrupt file is deleted and the location
                        // cleared, both within the same call.
                        val retry_count = Prefs.getInt("key_update_retry_count", 0)
                        Prefs.putInt("key_update_retry_count", retry_count + 1)
                        emitter.onError(IllegalArgumentException("Corrupted update file invalid md5!"))
                        if (downloadedApk.exists()) {
                            downloadedApk.delete()
                            Prefs.putString("key_update_download_location", "")
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown while reading Prefs or hashing is delivered as the Single's
                // error.
                emitter.onError(e)
            }
        }
    }
}
