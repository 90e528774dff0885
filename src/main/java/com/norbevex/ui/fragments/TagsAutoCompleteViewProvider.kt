/*
 * A function object that finds the fragment's tag autocomplete view and wires it up. It shows
 * suggestions from zero typed characters, uses a progress bar as the loading indicator, and sends
 * filter changes and item clicks to listeners that reach the fragment through this provider.
 */
package com.norbevex.ui.fragments

import com.norbevex.R
import com.norbevex.widget.DelayAutoCompleteTextView

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

internal class TagsAutoCompleteViewProvider(val fragment: VideoUploadInfoFragment)
    : () -> DelayAutoCompleteTextView {
    override fun invoke(): DelayAutoCompleteTextView {
        // requireView throws if the fragment has no view yet or any more, and each call attaches
        // new listener instances to the same view.
        val autoCompleteView = fragment
                .requireView()
                .findViewById<DelayAutoCompleteTextView>(R.id.fragment_video_info_autocomplete_tv)
                .apply {
                    threshold = 0
                    setLoadingIndicator(fragment.requireView().findViewById<MaterialProgressBar>(R.id.fragment_video_info_progress_indicator))
                    setFilterChangedListener(TagFilterListener(this@TagsAutoCompleteViewProvider))
                    onItemClickListener = TagItemClickListener(this, this@TagsAutoCompleteViewProvider)
                }
        return autoCompleteView
    }
}
