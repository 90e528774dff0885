package com.norbevex

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norbevex.config.ServerSetting
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.StandInServer
import java.time.Duration

/**
 * The start command (README): the stand-in server of stubs/, then the manifest's launcher activity
 * (or, with -Dlink=URI, the activity the manifest resolves for that link) under Robolectric, with
 * the app pointed at the stand-in. It lets the first page load and prints each shown view with its
 * id and text. Not a test of its own: surefire runs it only when asked with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val server = StandInServer.start(0)
        System.setProperty(ServerSetting.PROPERTY, server.url())
        try {
            val activity = launch(System.getProperty("link"))
            settle()
            println("${activity.javaClass.name} (server ${server.url()})")
            print(activity.window.decorView, 1)
        } finally {
            System.clearProperty(ServerSetting.PROPERTY)
            server.stop()
        }
    }

    companion object {
        /** Starts what the system would start: the launcher, or the activity that resolves [link]. */
        fun launch(link: String?): Activity {
            val app = RuntimeEnvironment.getApplication()
            val intent = if (link.isNullOrEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            else Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
            val info = app.packageManager.resolveActivity(intent, 0)
                ?: throw IllegalArgumentException("no activity of the manifest handles $link")
            return launchIntent(intent.setClassName(app, info.activityInfo.name))
        }

        /** Starts the activity that [intent] names, on a device that has its ANDROID_ID. */
        fun launchIntent(intent: Intent): Activity {
            setDeviceId()
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            return Robolectric.buildActivity(type, intent).setup().get()
        }

        /** A device has an ANDROID_ID; Robolectric's starts empty, and the app sends it with each request. */
        fun setDeviceId() {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5e1f0c3a9b7d2e46")
        }

        /** Runs the main looper while answers from the server come in, up to a few seconds. */
        fun settle(millis: Long = 4000) {
            val end = System.currentTimeMillis() + millis
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(50)
            }
        }

        /** The texts of the shown text views under [view], in drawing order. */
        fun shownTexts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
            else -> emptyList()
        }

        fun print(view: View, depth: Int) {
            if (!view.isShown) return
            val id = if (view.id > 0) try {
                "#" + view.resources.getResourceEntryName(view.id)
            } catch (e: Exception) {
                ""
            } else ""
            val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
            println("  ".repeat(depth) + view.javaClass.simpleName + id + text)
            if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
        }
    }
}
