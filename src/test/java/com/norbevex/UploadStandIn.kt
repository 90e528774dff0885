package com.norbevex

import android.os.Looper
import com.norbevex.commons.UPLOAD_STATUS
import com.norbevex.db.UploadTable
import com.norbevex.db.upload.UploadContract
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StandInServer
import java.time.Duration

/** Upload tests' common steps: the device id, the stand-in's files, the upload rows, waiting. */
object UploadStandIn {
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
