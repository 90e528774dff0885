/*
 * Process-wide mutable map of cookie headers; update() writes the whole map as JSON under
 * KEY_COOKIE in Prefs.
 */
package com.garrinix.androidcore.models.entities

import com.google.gson.Gson
import com.garrinix.androidcore.commons.Constants
import com.garrinix.util.Prefs

import java.util.HashMap

object SabaCookie {
    val paramsMap: MutableMap<String, String> = HashMap()

    /**
     * Overwrites the stored JSON with the full current map each time.
     */
    fun update() {
        Prefs.putString(Constants.KEY_COOKIE, Gson().toJson(paramsMap))
    }
}
