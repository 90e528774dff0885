/*
 * Declares a call for each stage of an upload, each passing the UploadInfoArgs it concerns: file
 * copy and compression with nullable args, upload initialisation, the upload with a Double
 * progress value, then success with a message and nullable uid, or failure as a nullable message
 * or a numeric one.
 */
package com.norbevex.mvp.views

import com.norbevex.commons.UploadInfoArgs
import com.garrinix.androidcore.mvp.views.BaseView

interface VideoUploadView : BaseView {
    fun onFileCopyStarted(uploadInfoArgs: UploadInfoArgs?)
    fun onFileCopyFinished(uploadInfoArgs: UploadInfoArgs?)
    fun onCompressedStarted(uploadInfoArgs: UploadInfoArgs?)
    fun onCompressedFinished(uploadInfoArgs: UploadInfoArgs?)
    fun onUploadInitStarted(uploadInfoArgs: UploadInfoArgs)
    fun onUploadInitFinished(uploadInfoArgs: UploadInfoArgs)
    fun onUploadStarted(uploadInfoArgs: UploadInfoArgs)
    fun onUploadProgressChanged(progress: Double, uploadInfoArgs: UploadInfoArgs)
    fun onUploadFinished(uploadInfoArgs: UploadInfoArgs)
    fun onUploadSucceeded(msg: String, uid: String?, uploadInfoArgs: UploadInfoArgs)
    fun onUploadFailed(msg: String?, uploadInfoArgs: UploadInfoArgs)
    fun onUploadFailed(msg: Int, uploadInfoArgs: UploadInfoArgs)
    /**
     * Lets the stage calls end with a request to stop the hosting service.
     */
    fun stopService()
}
