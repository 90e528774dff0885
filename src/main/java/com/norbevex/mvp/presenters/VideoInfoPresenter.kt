/*
 * Presenter for the video upload details screen: it checks whether uploading is enabled, loads
 * categories, fetches tag suggestions, validates the form, builds upload or compress service
 * intents and inserts drafts through a ContentResolver. Results reach the screen only through the
 * weak view reference that attachView sets, so attachView must run before init or those callbacks
 * are silently dropped. init must run before the path or mime type is read. detachView disposes
 * the category, tag and update-check subscriptions but leaves the view reference in place.
 */
package com.norbevex.mvp.presenters

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent

import com.afollestad.materialdialogs.MaterialDialog
import com.norbevex.R
import com.norbevex.commons.UploadInfoArgs
import com.norbevex.commons.UploadTag
import com.norbevex.db.upload.UploadContract
import com.norbevex.domain.GetCategoriesUsecase
import com.norbevex.domain.GetUpdateCheckUsecase
import com.norbevex.domain.GetUploadTagsUsecase
import com.norbevex.model.Category
import com.norbevex.mvp.views.VideoInfoView
import com.norbevex.services.VideoUploadService
import com.norbevex.ui.fragments.VideoUploadInfoFragmentArgs
import com.garrinix.androidcore.commons.ErrorHandler
import com.garrinix.androidcore.commons.networkCall
import com.garrinix.androidcore.commons.toMainThread
import com.garrinix.androidcore.mvp.presenters.BasePresenter
import com.garrinix.androidcore.mvp.views.BaseView

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference

import javax.inject.Inject

import kotlin.properties.Delegates

import timber.log.Timber

class VideoInfoPresenter @Inject constructor(val mCategoriesUsecase: GetCategoriesUsecase,
                                             val mUploadTagsUsecase: GetUploadTagsUsecase,
                                             val mUpdateCheckUsecase: GetUpdateCheckUsecase) : BasePresenter {
    var isCategoryLoadingStarted: Boolean = false
    var mCategoriesSubscription: Disposable? = null
    var mGetTagsSubscription: Disposable? = null
    var checkUpdateDisposable: Disposable? = null
    var mViewReference: WeakReference<VideoInfoView>? = null
    /**
     * Delegates.notNull throws IllegalStateException if this is read before init assigns it; init
     * stores an empty string when the argument is null.
     */
    var mVideoPath: String by Delegates.notNull()
    var mVideoMimeType: String by Delegates.notNull()

    /**
     * When true, the next successful category load calls presetTag on the view and then clears
     * this flag.
     */
    var hasPendingPresetCatId: Boolean = false
    var mUploadArgToEdit: UploadInfoArgs? = null
    var mCategoriesList = ArrayList<Category>()
    var mSelectedCategoryID = ""
    var mCommentType = "yes"
    /**
     * Defaults to 3 and is replaced by the server's allowTagCnt after every successful tag
     * response.
     */
    var mTagLimitCount = 3
    fun init(args: VideoUploadInfoFragmentArgs) {
        mVideoPath = args.videoPath ?: ""
        mVideoMimeType = args.mimeType ?: ""
        checkUploadAvailability()
        getCategories()
    }

    /**
     * The dialog appears only when the response has update, appConfig and uploadEnable all present
     * and enable is false; a missing link or an error shows nothing, and an error is only logged.
     */
    fun checkUploadAvailability() {
        checkUpdateDisposable = mUpdateCheckUsecase.execute("4.5.2")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it?.update?.appConfig?.let {
                        it.uploadEnable?.let {
                            if (!it.enable) {
                                mViewReference?.get()?.showUploadNotAvailableDialog(it.title)
                            }
                        }
                    }
                }, {
                    Timber.d(it, "checkUploadAvailability()")
                })
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onPause() {
    }

    override fun onDataLoad(isRefresh: Boolean) {
    }

    override fun detachView() {
        mCategoriesSubscription?.dispose()
        mGetTagsSubscription?.dispose()
        checkUpdateDisposable?.dispose()
    }

    /**
     * Throws ClassCastException if the view does not implement VideoInfoView.
     */
    override fun attachView(view: BaseView) {
        mViewReference = WeakReference(view as VideoInfoView)
    }

    /**
     * The loading flag stays true only while the request is in flight; on failure the previous
     * category list is kept and any pending preset stays pending.
     */
    fun getCategories() {
        isCategoryLoadingStarted = true
        mCategoriesSubscription = mCategoriesUsecase.execute(false)
                .subscribe({
                    isCategoryLoadingStarted = false// finished
                    mCategoriesList = it.categories
                    if (hasPendingPresetCatId) {// we were waiting list to be loaded
                        mViewReference?.get()?.presetTag()
                        hasPendingPresetCatId = false

                    }
                }, {
                    Timber.d(it, " getCategories()")
                    isCategoryLoadingStarted = false
                    // don't complete the flow
                })
    }

    /**
     * Matches on the suffix only, e.g. "video/mp4" gives true and "video/quicktime" gives false;
     * an empty mime type gives false.
     */
    fun isCompressableFormat() = mVideoMimeType.endsWith("mp4")

    fun getUploadServiceIntent(context: Context, uploadInfoArgs: UploadInfoArgs): Intent {
        return VideoUploadService.starter(context, VideoUploadService.ACTION_START_UPLOAD,
                uploadInfoArgs)
    }

    fun getCompressServiceIntent(context: Context, uploadInfoArgs: UploadInfoArgs): Intent {
        return VideoUploadService.starter(context, VideoUploadService.ACTION_COMPRESS_START,
                uploadInfoArgs)
    }

    /**
     * Each call replaces the stored subscription without disposing the earlier one, so
     * cancelTagRequest disposes only the most recent request.
     */
    fun getTag(query: String) {
        mGetTagsSubscription =
                mUploadTagsUsecase.execute(query)
                        .subscribe({
                            Timber.e("server tag response:[%s]", it.toString())
                            mTagLimitCount = it.allowTagCnt

                            val newTags = it.uploadtagsuggested
                            // Suggestions are bound only when the list is non-empty, but
                            // onTagQueryCompleted is called on every success and failure.
                            if (newTags != null && newTags.size > 0) {
                                // The typed query becomes the first entry, e.g. query "cat" with
                                // suggestions [a, b] binds [cat, a, b].
                                newTags.add(0, UploadTag(query, 0L))
                                mViewReference?.get()?.bindTagList(newTags)
                            }
                            mViewReference?.get()?.onTagQueryCompleted()
                        }, {
                            Timber.d(it, "while getting tag api")
                            mViewReference?.get()?.onTagQueryCompleted()
                        })
    }

    fun cancelTagRequest() {
        mGetTagsSubscription?.dispose()
    }

    /**
     * Checks run in the order title, tag, category, and only the first failure is reported; desc
     * and isCommentEmpty are not checked, and a title of only spaces fails after trim. A null or
     * false shouldInform skips the view errors but still returns false.
     */
    fun isUploadParamsValid(
            title: String, desc: String, isTagEmpty: Boolean,
            isCatEmpty: Boolean, isCommentEmpty: Boolean, shouldInform: Boolean? = true): Boolean {

        if (title.trim().isEmpty()) {
            if (shouldInform == true) {
                mViewReference?.get()?.showTitleEmptyError()
            }
            return false
        } else if (isTagEmpty) {
            if (shouldInform == true) {
                mViewReference?.get()?.showEmptyTagError()
            }
            return false
        } else if (isCatEmpty) {
            if (shouldInform == true) {
                mViewReference?.get()?.showEmptyCatError()
            }
            return false
        }
        return true
    }

    fun restoreUploadArg(uploadInfoArgs: UploadInfoArgs) {
        mUploadArgToEdit = uploadInfoArgs
        mViewReference?.get()?.bindUploadArgView(uploadInfoArgs)
    }

    fun saveDraft(contentResolver: ContentResolver, contentValues: ContentValues, dialog: MaterialDialog) {
        mViewReference?.get()?.onSaveDraftStarted()
        // Deferring the insert makes it run when subscribed, on the scheduler networkCall applies,
        // instead of on the calling thread.
        val draftInsertSingle = Single.defer {
            val insertResult = contentResolver.insert(UploadContract.CONTENT_URI, contentValues)
            Single.just(insertResult)
        }

        draftInsertSingle.networkCall().toMainThread()
                .subscribe({
                    // onSaveDraftFinished is called first on both paths; a null Uri from insert is
                    // reported as a failure with a string resource, while a thrown error goes
                    // through ErrorHandler.parseError.
                    mViewReference?.get()?.onSaveDraftFinished()
                    if (it != null) {
                        mViewReference?.get()?.onSaveDraftSucceeded(dialog)
                    } else {
                        mViewReference?.get()?.onSaveDraftFailed(R.string.saving_draft_error)
                    }
                }, {
                    mViewReference?.get()?.onSaveDraftFinished()
                    mViewReference?.get()?.onSaveDraftFailed(ErrorHandler.parseError(it))
                })
    }
}
