/*
 * Declares the calls for an upload-details form: binding the upload arguments, categories and
 * tags, one error call for each required field left empty, draft-saving progress and results, and
 * tag preset and query completion.
 */
package com.norbevex.mvp.views

import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog
import com.norbevex.commons.UploadInfoArgs
import com.norbevex.commons.UploadTag
import com.garrinix.androidcore.mvp.views.BaseView
import java.util.ArrayList

interface VideoInfoView : BaseView {
    fun bindUploadArgView(uploadInfoArgs: UploadInfoArgs)
    fun showTitleEmptyError()
    fun showDescEmptyError()
    fun showEmptyTagError()
    fun showEmptyCatError()
    fun showEmptyCommentTypeError()
    fun bindCategories(categoryList: ArrayList<String>)
    fun bindTagList(tagList: ArrayList<UploadTag>)
    fun showUploadNotAvailableDialog(msg: String)
    fun onSaveDraftStarted()
    fun onSaveDraftFinished()
    /**
     * The success call receives the parent MaterialDialog, while the failure call gets only a
     * string resource id.
     */
    fun onSaveDraftSucceeded(parentDialog: MaterialDialog)
    fun onSaveDraftFailed(@StringRes msg: Int)
    fun presetTag()
    fun onTagQueryCompleted()
}
