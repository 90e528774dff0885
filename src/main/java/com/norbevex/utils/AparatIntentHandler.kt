/*
 * Maps a link type and id, with an optional item type and title, to an Intent. handle passes its
 * arguments to parseIntent and starts whatever comes back. parseIntent can also be called alone to
 * get the Intent without launching it. Unknown types and missing ids produce null, and handle
 * treats null as nothing to do.
 */
package com.norbevex.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.norbevex.app.VideoPlayerActivity
import com.norbevex.app.content.AparatIntent
import com.garrinix.app.SabaApp
import timber.log.Timber

object AparatIntentHandler {

    /**
     * Handles the Aparat Intent application-wide and create
     * an intent based on the received [type] and [id], then
     * starts the new activity.
     */
    fun handle(type: String?, id: String?, itemType: String?, title: String?, context: Context) {
        // A null Intent skips the launch entirely, so no exception is raised and no fallback runs.
        parseIntent(type, id, itemType, title)?.let {
            try {
                // NEW_TASK lets the launch work from a context that is not an Activity.
                // REORDER_TO_FRONT brings an existing instance of the target activity forward
                // instead of stacking a new one.
                context.startActivity(it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            } catch (ex: ActivityNotFoundException) {
                Timber.e(ex, "while handle()")
                // Only the web type has a fallback: when no app handles the ACTION_VIEW intent,
                // the id is opened in the in-app web view. Every other type only logs the failure.
                if (type == "web") {
                    context.startActivity(
                        AparatIntent.createWebViewIntent(id, "").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    )
                }
            }
        }
    }

    /**
     * Parses the [type] and related [id].
     * Then returns the [Intent] that this set of parameters refers to.
     *
     * @return null if the parameters doesn't resolve to any [Intent]
     */
    fun parseIntent(type: String?, id: String?, itemType: String?, title: String?): Intent? {
        // Most types require a non-empty id. user only requires a non-null id, so an empty string
        // is accepted and passed as both arguments. list also requires a non-empty itemType.
        // videobyfollow ignores id. movie targets VideoPlayerActivity through the application
        // context, with the id in the SVUI extra. Example: "web" with an id gives an ACTION_VIEW
        // intent, while "nolink" or an unknown type gives null.
        return when (type) {
            "cat" -> if (!id.isNullOrEmpty()) AparatIntent.createCategoryVideosIntent(
                id, title) else null
            "movie" -> if (!id.isNullOrEmpty()) Intent(
                SabaApp.getInstance().applicationContext,
                VideoPlayerActivity::class.java).putExtra("SVUI", id) else null
            "tag" -> if (!id.isNullOrEmpty()) AparatIntent.createVideoSearchIntent(
                id) else null
            "list" -> if (!id.isNullOrEmpty() && !itemType.isNullOrEmpty()) AparatIntent.createDynamicListIntent(
                id, itemType) else null
            "user" -> if (id != null) AparatIntent.createProfileIntent(id,
                id) else null
            "nolink" -> null
            "videobyfollow" -> AparatIntent.createVideoByFollowIntent()
            "web" -> if (!id.isNullOrEmpty()) {
                // For this type the id is parsed as the full URL, not used as an identifier.
                val url = Uri.parse(id)
                Intent(Intent.ACTION_VIEW, url)
            } else null
            "page" -> if (!id.isNullOrEmpty()) AparatIntent.createPageIntent(
                id) else null
            "web-inapp" -> if (!id.isNullOrEmpty()) AparatIntent.createWebViewIntent(
                id, title ?: "") else null
            "home" -> if (!id.isNullOrEmpty()) AparatIntent.createHomeIntent(
                id) else null
            "direct_video" -> if (!id.isNullOrEmpty()) AparatIntent.createDirectVideo(
                id) else null
            else -> null
        }
    }
}
