/*
 * Helpers that post Runnables to the application handler held by SabaApp, remove them from it, and
 * open a URL in an external viewer with an in-app web view as a fallback.
 */
package com.norbevex.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import com.norbevex.app.content.AparatIntent
import com.garrinix.app.SabaApp

object AndroidUtilities {
    fun cancelRunOnUIThread(runnable: Runnable) {
        SabaApp.getInstance().applicationHandler?.removeCallbacks(runnable)
    }

    fun runOnUIThread(runnable: Runnable, delay: Long = 0) {
        // A delay of 0 posts the Runnable right away, and any other value is passed to postDelayed
        // in milliseconds. If the handler is null, nothing is posted.
        if (delay == 0L) {
            SabaApp.getInstance().applicationHandler?.post(runnable)
        } else {
            SabaApp.getInstance().applicationHandler?.postDelayed(runnable, delay)
        }
    }

    fun startExternalWebviewWithFallback(context: Context, url: String?) {
        try {
            // A null url starts nothing, so it never reaches the fallback below.
            url?.let {
                ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW).setData(Uri.parse(it)), null)
            }
        } catch (ex: ActivityNotFoundException) {
            // Runs when no activity can handle ACTION_VIEW for the parsed URI; the web-view intent
            // gets the same url and an empty string as its second argument.
            ContextCompat.startActivity(
                context,
                AparatIntent.createWebViewIntent(url, ""),
                null
            )
        }
    }
}
