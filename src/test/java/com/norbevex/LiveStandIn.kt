package com.norbevex

import com.norbevex.model.User
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import stubs.StandInServer
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

/** Test helpers for the live screens: a stand-in session and a second client in a live room. */
object LiveStandIn {

    /** Opens a session on the stand-in and returns its token. */
    fun token(server: StandInServer, username: String, password: String): String {
        val answer = URL(server.url() + "/etc/api/login/luser/$username/lpass/$password").readText()
        return JSONObject(answer).getJSONObject("login").getString("ltoken")
    }

    /** Signs the app in as [username], as its web sign-in does. */
    fun signIn(server: StandInServer, username: String, password: String): String {
        val token = token(server, username, password)
        User.signIn(User().apply { setUsername(username); setToken(token) })
        return token
    }

    /** Another viewer in the room of [liveCode], outside the app: it records the comments it is sent. */
    class Viewer(server: StandInServer, private val liveCode: String, private val username: String, private val token: String) {
        val comments = CopyOnWriteArrayList<String>()
        private val socket: Socket = IO.socket(server.url(), IO.Options().apply { transports = arrayOf("websocket") })

        init {
            socket.on("comment") { comments.add(JSONObject(it[0].toString()).getString("comment")) }
            socket.on(Socket.EVENT_CONNECT) {
                socket.emit("join_room", JSONObject().put("data", JSONObject().put("key", liveCode).put("udid", "viewer-$username")
                        .put("live_role", "VIEWER")).put("header", header()))
            }
            socket.connect()
        }

        fun comment(text: String) {
            socket.emit("comment", JSONObject().put("data", JSONObject().put("key", liveCode).put("comment", text)).put("header", header()))
        }

        fun close() {
            socket.close()
        }

        private fun header() = JSONObject().put("luser", username).put("ltoken", token)
    }
}
