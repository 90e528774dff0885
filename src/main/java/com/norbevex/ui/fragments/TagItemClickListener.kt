/*
 * Handles a pick from the tag suggestion list of the VideoUploadInfoFragment reached through the
 * provider. Below the presenter's tag limit, it adds the picked tag name, redraws the hashtag
 * view, clears the input, hides the keyboard, cancels the pending tag request and then calls
 * onTagQueryCompleted. At the limit, it only clears the input, hides the keyboard and shows an
 * error dialog that states the limit.
 */
package com.norbevex.ui.fragments

import android.view.View
import android.widget.AdapterView

import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.norbevex.R
import com.norbevex.commons.UploadTag
import com.norbevex.utils.Transformers
import com.norbevex.widget.DelayAutoCompleteTextView
import com.garrinix.androidcore.commons.UiUtils

import timber.log.Timber

internal class TagItemClickListener(
        private val autoCompleteView: DelayAutoCompleteTextView,
        private val provider: TagsAutoCompleteViewProvider)
    : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val fragment = provider.fragment
        // At or above the presenter's limit, the pick is dropped and a dialog shows the limit.
        // isAnyFieldChanged is left unchanged.
        if (fragment.mSelectedTagsArray.size >= fragment
                        .mVideoInfoPresenter
                        .mTagLimitCount) {
            fragment.mTagsAutoCompleteView.setText("")
            // activity!! throws if the fragment is no longer attached to an activity when the
            // click arrives.
            val activity = fragment.activity!!
            UiUtils.hideSoftKeyboard(activity)
            MaterialDialog.Builder(activity)
                    .contentGravity(GravityEnum.START)
                    .titleGravity(GravityEnum.START)
                    .buttonsGravity(GravityEnum.START)
                    .title(R.string.error)
                    .content(fragment.getString(R.string.maximum_tags_entered,
                            fragment.mVideoInfoPresenter.mTagLimitCount.toString()))
                    .positiveText(R.string.ok_informal)
                    .positiveColor(ContextCompat.getColor(autoCompleteView.context, R.color.primary))
                    .show()
        } else {
            // This is set before the duplicate check, so picking a tag that is already selected
            // still marks the form as changed.
            fragment.isAnyFieldChanged = true
            // position indexes this view's own adapter, and its item is cast to UploadTag before
            // tag_name is read.
            val newTag = (autoCompleteView.adapter.getItem(position) as UploadTag).tag_name
            Timber.d("setOnItemClickListener(), newTag:[%s], pos:[%d]", newTag, position)
            // This path never adds the same name twice: picking "cat" when it is already selected
            // leaves one "cat" in the list.
            if (!fragment.mSelectedTagsArray.contains(newTag)) fragment.mSelectedTagsArray.add(newTag)
            fragment.mHashTagView.setData(fragment.mSelectedTagsArray, Transformers.HASH)
            fragment.mTagsAutoCompleteView.setText("")
            val activity = fragment.activity!!
            UiUtils.hideSoftKeyboard(activity)
            // The tag request is cancelled before onTagQueryCompleted runs, so the fragment is
            // told the query is finished after nothing is still pending from this path.
            fragment.mVideoInfoPresenter.cancelTagRequest()
            fragment.onTagQueryCompleted()
        }
    }
}
