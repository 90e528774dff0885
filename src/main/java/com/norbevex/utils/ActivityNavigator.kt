/*
 * Starts the video player or the category screen. A null context or a null activity makes the call
 * do nothing.
 */
package com.norbevex.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.norbevex.app.VideoPlayerActivity
import com.norbevex.model.Category
import com.norbevex.ui.activities.CategoryVideosActivity

/**
 * Opens the screens that list items lead to.
 */
class ActivityNavigator {

    fun showVideoDetails(context: Context?, uid: String?) {
        // The video id is sent under the extra key SVUI.
        context?.startActivity(Intent(context, VideoPlayerActivity::class.java).putExtra("SVUI", uid))
    }

    fun showCategoryVideos(activity: Activity?, category: Category) {
        activity?.let { CategoryVideosActivity.start(it, category) }
    }
}
