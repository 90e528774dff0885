package com.norbevex

import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import stubs.StandInServer
import java.util.concurrent.CopyOnWriteArrayList

/** Test helper for the live screens: a second client in a live room. */
object LiveStandIn {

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
