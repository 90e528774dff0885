/*
 * Builds an RxJava Single source that creates a file of a given length in the app's external files
 * directory and emits it. If any step throws, the error is emitted instead.
 */
package com.norbevex.mvp.presenters

import com.garrinix.app.SabaApp
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.io.File
import java.io.RandomAccessFile
import timber.log.Timber

internal class CreateTempFileOnSubscribe(private val length: Long) :
    SingleOnSubscribe<File> {

    override fun subscribe(emitter: SingleEmitter<File>) {

        var tempFile: File? = null
        var rndAccessFile: RandomAccessFile? = null

        try {

            tempFile = File(
                SabaApp.getInstance().getExternalFilesDir(null),
                "connection_check.mp4"
            )
            // Removes any file left from an earlier run so the new one starts fresh before being
            // sized.
            tempFile!!.delete()
            rndAccessFile = RandomAccessFile(tempFile!!.absolutePath, "rw")
            // Sets the file to exactly length bytes. Contents of the extended region are not
            // defined.
            rndAccessFile!!.setLength(length)

            emitter.onSuccess(tempFile!!)

        } catch (ex: Exception) {

            Timber.d(ex, "while creating temp file")
            emitter.onError(ex)

        } finally {
            // Closes the handle on both paths, after onSuccess or onError has already been
            // delivered.
            rndAccessFile?.close()
        }
    }
}
