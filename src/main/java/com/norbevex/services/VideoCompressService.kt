package com.norbevex.services

import android.app.IntentService
import android.content.Intent
import com.norbevex.commons.UploadInfoArgs
import com.norbevex.utils.MediaController

/**
 * An [IntentService] subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
class VideoCompressService : IntentService("VideoCompressService") {

    companion object {
        /**
         * Key that callers use to put UploadInfoArgs on the start intent.
         */
        val EXTRA_UPLOAD_ARGS = "extra_upload_args"
    }

    override fun onHandleIntent(intent: Intent?) {
        // Null when the intent or the extra is missing; the null is passed on unchanged.
        val uploadArgs = intent?.getParcelableExtra<UploadInfoArgs>(EXTRA_UPLOAD_ARGS)
        MediaController.getInstance().scheduleVideoConvert(uploadArgs)
    }
}
