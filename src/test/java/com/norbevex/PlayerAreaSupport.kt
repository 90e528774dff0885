package com.norbevex

import android.app.Service
import android.os.Environment
import com.norbevex.model.User
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import stubs.StandInServer

/** Helpers for the player and download tests: a signed-in user, free storage, and a service loop. */
object PlayerAreaSupport {

    /** Signs [username] in at the stand-in and keeps the session as the web sign-in does. */
    fun signIn(server: StandInServer, username: String = "demo") {
        val url = server.url() + "/etc/api/login/luser/$username/lpass/${username}1234"
        val body = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.string()
        val login = JSONObject(body).getJSONObject("login")
        User.signIn(User().apply {
            mUserName = username
            mTokan = login.getString("ltoken")
            jwt = login.getString("jwt")
            mName = login.getString("name")
        })
    }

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
