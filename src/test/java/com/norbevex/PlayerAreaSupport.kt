package com.norbevex

import android.app.Service
import android.os.Environment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/** Helpers for the player and download tests: free storage and a service loop. */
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
}
