package com.norbevex

import com.norbevex.model.User
import org.json.JSONObject
import stubs.StandInServer
import java.net.URL

/** A session on the stand-in, kept by the app as its web sign-in keeps it: name, token and jwt. */
object StandInSession {
    /** Opens a session for [username] (the stand-in's data gives each user the password "<name>1234"). */
    private fun login(server: StandInServer, username: String): JSONObject =
        JSONObject(URL(server.url() + "/etc/api/login/luser/$username/lpass/${username}1234").readText()).getJSONObject("login")

    /** A session token for a client outside the app. */
    fun token(server: StandInServer, username: String): String = login(server, username).getString("ltoken")

    /** Signs the app in as [username] and returns the session token. */
    fun signIn(server: StandInServer, username: String = "demo"): String {
        val login = login(server, username)
        User.signIn(User().apply {
            mUserName = username
            mTokan = login.getString("ltoken")
            jwt = login.getString("jwt")
            mName = login.getString("name")
        })
        return login.getString("ltoken")
    }
}
