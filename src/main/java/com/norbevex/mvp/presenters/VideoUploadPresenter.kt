/*
 * Runs a two-step video upload for a view: it fetches an upload form, then posts the video file
 * and its metadata as multipart data to the form's action, reporting each stage to a weakly held
 * VideoUploadView. upload() builds one Rx chain per UploadInfoArgs. The formUsecase result
 * supplies the form id and target, uploadUsecase sends the request, and a successful RawResponse
 * triggers local file cleanup. Each subscription is kept in one CompositeDisposable and also
 * indexed by file address, so a single upload can be cancelled. Callbacks reach the view only
 * while it is attached and still referenced.
 */
package com.norbevex.mvp.presenters

import com.norbevex.commons.UploadInfoArgs
import com.norbevex.domain.GetUploadFormUsecase
import com.norbevex.domain.GetUploadVideoUsecase
import com.norbevex.mvp.views.VideoUploadView
import com.norbevex.utils.Constants
import com.norbevex.utils.CountingRequestBody
import com.norbevex.utils.ProgressRequestBody
import com.norbevex.utils.Utils
import com.garrinix.androidcore.commons.ErrorHandler
import com.garrinix.androidcore.commons.RawResponse
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView
import com.garrinix.app.SabaApp
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.Exceptions
import java.io.File
import java.io.FileNotFoundException
import java.lang.ref.WeakReference
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import timber.log.Timber

/**
 * Both use cases arrive through constructor injection. formUsecase is subscribed to first, and
 * uploadUsecase only runs inside its flatMap.
 */
class VideoUploadPresenter @Inject constructor(val formUsecase: GetUploadFormUsecase,
                                               val uploadUsecase: GetUploadVideoUsecase
) : BasePresenter {

    /**
     * Held weakly so a running upload does not keep the view alive. Every callback goes through
     * get(), so it is skipped once the view is cleared or collected.
     */
    var viewReference: WeakReference<VideoUploadView>? = null
    private val disposables = CompositeDisposable()
    /**
     * Keyed by UploadInfoArgs.fileAddress. Starting the same file twice overwrites the entry, so
     * only the latest chain is reachable here, while earlier ones stay in disposables.
     */
    private val uploadDisposables = HashMap<String, Disposable>()

    override fun attachView(view: BaseView) {
        // The cast throws ClassCastException for any BaseView that is not a VideoUploadView.
        viewReference = WeakReference(view as VideoUploadView)
    }

    fun cancelAll() {
        // Clearing disposes every running upload but keeps the composite usable, so uploads
        // started after cancelAll or detachView still run.
        disposables.clear()
        uploadDisposables.clear()
    }

    fun cancelUploadProgress(uploadId: UploadInfoArgs?) {
        // The lookup uses the file address, so any args with the same fileAddress cancel that
        // upload.
        val sub = uploadDisposables[uploadId?.fileAddress]
        Timber.e("cancelUploadProgress(), sub:[%s]", sub)
        if (sub != null) {
            // Removing a disposable from a CompositeDisposable also disposes it, and that is what
            // stops the upload. The map entry itself is left in place.
            disposables.remove(sub)
        }
    }

    override fun detachView() {
        viewReference?.clear()
        // The view is cleared before the uploads are cancelled, so nothing emitted during disposal
        // reaches it.
        cancelAll()
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onDataLoad(isRefresh: Boolean) {
    }

    override fun onPause() {
    }

    fun upload(uploadInfoArgs: UploadInfoArgs?) {
        // Null args start nothing and register no disposable.
        uploadInfoArgs?.let { uploadInfoArgs ->
            val disposable = formUsecase.execute()
                    .doOnSubscribe {
                        // Fires when subscribe() runs, before the form request is made.
                        viewReference?.get()?.onUploadInitStarted(uploadInfoArgs)
                    }
                    .flatMap { it ->
                        viewReference?.get()?.onUploadInitFinished(uploadInfoArgs)
                        // An error form response is passed straight through without uploading. It
                        // is reported in the subscriber like any other response.
                        if (it.isError()) return@flatMap Single.just(it)

                        viewReference?.get()?.onUploadStarted(uploadInfoArgs)

                        // Prefer the compressed file when it exists, otherwise upload the original
                        val file = uploadInfoArgs.compressedFile
                                ?.takeIf { compressedFile ->
                                    compressedFile.exists()
                                }
                                ?: File(uploadInfoArgs.fileAddress)

                        // If neither file exists, propagate throws, the chain errors, and the
                        // subscriber's error branch reports the failure.
                        if (!file.exists()) {
                            Exceptions.propagate(FileNotFoundException("file bara upload gom shode peida nashode!!!!"))
                        }
                        // The media type is fixed at video/mp4 whatever the file's extension.
                        val videoRequestBody: RequestBody = RequestBody.create(MediaType.parse("video/mp4"), file)

                        val progressListener = ProgressRequestBody(file, object : ProgressRequestBody.UploadCallbacks {
                            override fun onError() {
                                Timber.d("onError()!")
                            }

                            override fun onFinish() {
                                Timber.d("onFinish()!")
                            }

                            override fun onProgressUpdate(percentage: Int) {
                                // Reports whole-number percentages converted to Double, through
                                // the same view callback as the counting listener below.
                                viewReference?.get()?.onUploadProgressChanged(percentage.toDouble(), uploadInfoArgs)
                            }
                        })

                        // The body is wrapped in CountingRequestBody, so progress is reported as
                        // bytes are actually written to the request.
                        val video: MultipartBody.Part =
                                MultipartBody.Part.createFormData(
                                        "video",
                                        file.name,
                                        CountingRequestBody(
                                                videoRequestBody,
                                                object : CountingRequestBody.Listener {
                                                    override fun onRequestProgress(bytesWritten: Long, contentLength: Long) {
                                                        // For example, 512 of 2048 bytes gives 25.0. The 1.0
                                                        // factor forces floating-point math, so a zero
                                                        // contentLength yields NaN or Infinity instead of
                                                        // throwing.
                                                        val progress = 1.0 * bytesWritten / contentLength * 100.0
                                                        Timber.d("onRequestProgress(), [%s][%s:%s]->[%s]", progress, bytesWritten, contentLength, file.absolutePath)
                                                        viewReference?.get()?.onUploadProgressChanged(progress, uploadInfoArgs)
                                                    }
                                                }))
                        Timber.d("it:[%s], uploadInfoArgs:[%s]", it, uploadInfoArgs)
                        // formId comes from the fetched form. The remaining fields copy the user's
                        // metadata, each as a string part.
                        val uploadData = mutableMapOf<String, RequestBody>(
                                "frm-id" to Utils.createPartFromString(it.formId),
                                "data[title]" to Utils.createPartFromString(uploadInfoArgs.title),
                                "data[category]" to Utils.createPartFromString(uploadInfoArgs.catId),
                                "data[tags]" to Utils.createPartFromString(uploadInfoArgs.tags),
                                "data[comment]" to Utils.createPartFromString(uploadInfoArgs.commentEnabled),
                                "data[descr]" to Utils.createPartFromString(uploadInfoArgs.desc)
                        )

                        Timber.d("mGetUploadVideoUsecase.execute:[%s]", Thread.currentThread().name)

                        // The form's action is used as the upload target, so the form must be
                        // fetched before every upload.
                        uploadUsecase.execute(it.formAction, uploadData, video)
                    }
                    .map {
                        // This runs before toMainThread, so files are deleted on the thread that
                        // emitted the upload response.
                        if (it is RawResponse
                                && it.isSuccess()) {
                            deleteRecordedVideo(uploadInfoArgs.fileAddress)
                            deleteCompressedCache(uploadInfoArgs)
                        }
                        it
                    }
                    .toMainThread().subscribe(
                            { uploadResponse ->
                                Timber.d("uploadResponse:[%s]", uploadResponse)
                                // Always called first, so the view can end its progress state
                                // before the success or failure callback arrives.
                                viewReference?.get()?.onUploadFinished(uploadInfoArgs)
                                if (uploadResponse is RawResponse) {
                                    if (uploadResponse.isError()) {
                                        viewReference?.get()?.onUploadFailed(
                                                uploadResponse.text, uploadInfoArgs)
                                    } else {
                                        deleteRecordedVideo(uploadInfoArgs.fileAddress)
                                        viewReference?.get()?.onUploadSucceeded(
                                                uploadResponse.text
                                                        ?: uploadResponse.toString(), uploadResponse.uid, uploadInfoArgs)
                                    }
                                } else {
                                    // Any response that is not a RawResponse is reported as a
                                    // failure using its value.
                                    viewReference?.get()?.onUploadFailed(uploadResponse.value, uploadInfoArgs)
                                }
                            },
                            {
                                Timber.e(it, "While upload()")
                                viewReference?.get()?.onUploadFinished(uploadInfoArgs)
                                // Both finish callbacks are sent because the error may happen
                                // before or after the form arrives.
                                viewReference?.get()?.onUploadInitFinished(uploadInfoArgs)
                                // When this check is true, the raw exception text is shown.
                                // Otherwise the message from ErrorHandler.parseError is used.
                                if (SabaApp.getInstance().isUserAGoat()) {
                                    viewReference?.get()?.onUploadFailed(it.toString(), uploadInfoArgs)
                                } else {
                                    viewReference?.get()?.onUploadFailed(ErrorHandler.parseError(it), uploadInfoArgs)
                                }
                            }
                    )
            disposables.add(disposable)
            // Registered after subscribe() returns, so the upload is already running by the time
            // it becomes cancellable.
            uploadDisposables[uploadInfoArgs.fileAddress] = disposable
        }
    }

    private fun deleteRecordedVideo(s: String) {
        // Only paths under UPLOAD_RECORD_PATH are deleted, so videos picked from elsewhere are
        // kept.
        if (s.contains(Constants.UPLOAD_RECORD_PATH)) {
            try {
                // File.delete reports most failures by returning false, and the catch handles
                // anything it throws.
                val deleteResult = File(s).delete()
                Timber.d("deleteRecordedVideo(), deleteResult:[%s]", deleteResult)
            } catch (e: Exception) {
                Timber.e(e, "while deleting uploaded recorded video")
            }
        }
    }

    private fun deleteCompressedCache(args: UploadInfoArgs) {
        // This is the cache file, which is separate from compressedFile. A null or missing file is
        // ignored.
        args.compressedCacheFile?.let {
            if (it.exists()) it.delete()
        }
    }

    companion object {
        const val TAG: String = "VideoUploadPresenter:"

        /**
         * Doubling from 1000 gives 64000 after six steps, and a seventh step (128000) would exceed
         * 100000.
         */
        const val MAX_RETRY_WAIT_TIME = 100000
        const val INITIAL_RETRY_WAIT_TIME = 1000
        const val BACKOFF_MULTIPLIER = 2

        const val BUFFER_SIZE: Int = 4096
        const val KEEP_ALIVE_TIME_IN_SECONDS: Long = 5
        /**
         * This evaluates to 10000.
         */
        const val IDLE_TIMEOUT: Long = 1000 * 10
        const val UPLOAD_NOTIFICATION_BASE_ID: Int = 1234
        const val PROGRESS_REPORT_INTERVAL: Long = 166
    }
}
