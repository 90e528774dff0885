package com.norbevex

import android.os.Looper
import android.provider.Settings
import com.norbevex.commons.UPLOAD_STATUS
import com.norbevex.db.UploadTable
import com.norbevex.db.upload.UploadContract
import com.norbevex.model.User
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StandInServer
import java.time.Duration

/** Upload tests' common steps: signing in on the stand-in as the app stores it, the upload rows, waiting. */
object UploadStandIn {
    /** Signs in on the stand-in and stores the user (name, token, jwt) the way the app's login does. */
    fun signIn(server: StandInServer, username: String = "demo", password: String = "demo1234") {
        val login = JSONObject(get(server, "/etc/api/login/luser/$username/lpass/$password")).getJSONObject("login")
        User.signIn(User().apply {
            setUsername(username)
            setToken(login.getString("ltoken"))
            jwt = login.getString("jwt")
        })
    }

    /** A device has an ANDROID_ID, and the app sends it with each request; Robolectric's starts empty. */
    fun setDeviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5e1f0c3a9b7d2e46")
    }

    fun get(server: StandInServer, path: String): String =
        OkHttpClient().newCall(Request.Builder().url(server.url() + path).build()).execute().body()!!.string()

    fun bytes(server: StandInServer, path: String): ByteArray =
        OkHttpClient().newCall(Request.Builder().url(server.url() + path).build()).execute().body()!!.bytes()

    /** The status of the upload row of [path], or null when there is none. */
    fun status(path: String): UPLOAD_STATUS? =
        RuntimeEnvironment.getApplication().contentResolver.query(UploadContract.CONTENT_URI, arrayOf(UploadTable.UPLOAD_STATUS),
            "${UploadTable.ID} =? ", arrayOf(path), null)!!.use {
            if (it.moveToFirst()) UPLOAD_STATUS.values()[it.getInt(0)] else null
        }

    /** Runs the main looper until [done] holds or [millis] pass; returns the last [done]. */
    fun await(millis: Long = 8000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }
}
