/*
 * Reacts to changes in the text filter of the upload fragment's tag field by echoing long input as
 * a suggestion, querying the presenter, and clearing suggestions when input is too short.
 */
package com.norbevex.ui.fragments

import com.norbevex.commons.UploadTag
import com.norbevex.ui.adapters.UploadTagsAdapter
import com.norbevex.widget.DelayAutoCompleteTextView

import kotlin.collections.arrayListOf

internal class TagFilterListener(private val provider: TagsAutoCompleteViewProvider)
    : DelayAutoCompleteTextView.FilterChangedListener {
    override fun onFilterChanged(newFilter: String?) {
        // A null filter counts as length 0, so the !! below is only reached for non-null text;
        // "ab" shows nothing, while "abc" becomes a one-item placeholder.
        if (newFilter?.length ?: 0 > 2)
            (provider.fragment.mTagsAutoCompleteView.adapter as UploadTagsAdapter)
                    .updateData(arrayListOf(UploadTag(newFilter!!, 0L)))

        // The presenter is asked for matching tags for any non-null filter, even one of two
        // characters or fewer.
        newFilter?.let {
            provider.fragment.mVideoInfoPresenter.getTag(it)
        }
    }

    override fun onFilterNotEnough() {
        (provider.fragment.mTagsAutoCompleteView.adapter as UploadTagsAdapter)
                .clearData()
    }
}
