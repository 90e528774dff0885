package com.norbevex

import android.app.Service
import android.os.Environment
import com.garrinix.app.BaseModernPlayerActivity
import com.norbevex.app.ModernPlayerActivity
import com.norbevex.coreplayer.ijk.exo.player.DemoPlayer
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/** Helpers for the player and download tests: free storage, a service loop, the direct-URL player's source. */
object PlayerAreaSupport {

    /** A device has free storage; Robolectric's file systems report none. */
    fun giveStorage() {
        for (dir in listOf(Environment.getDataDirectory(), Environment.getExternalStorageDirectory())) {
            ShadowStatFs.registerStats(dir, 100000, 50000, 50000)
        }
    }

    /**
     * Plays the system's part for a started service: hands each startService intent aimed at
     * [service]'s class to it, while the main looper runs, until [until] holds or time runs out.
     */
    fun deliver(service: Service, millis: Long = 8000, until: () -> Boolean = { false }) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + millis
        var id = 0
        while (System.currentTimeMillis() < end && !until()) {
            val next = app.nextStartedService
            if (next == null) AppStart.settle(50)
            else if (next.component?.className == service.javaClass.name) service.onStartCommand(next, 0, ++id)
        }
    }

    /** Starts what the manifest resolves for [link], checks it is the direct-URL player, and gives the URI that player prepared. */
    fun preparedByModernPlayer(link: String): String {
        val activity = AppStart.launch(link)
        assertEquals(ModernPlayerActivity::class.java, activity.javaClass)
        val player = BaseModernPlayerActivity::class.java.getDeclaredField("player").apply { isAccessible = true }.get(activity) as DemoPlayer
        return player.exoPlayer!!.currentMediaItem!!.playbackProperties!!.uri.toString()
    }
}
