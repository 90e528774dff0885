/*
 * Keeps SabaCookie's map in step with HTTP headers and Prefs. On first access, the object loads
 * the JSON under KEY_COOKIE into the map. updateCookie copies headers whose names start with
 * COOKIE_INDICATOR into the map and saves it. injectCookie writes every stored entry onto an
 * OkHttp request builder or a plain header map.
 */
package com.garrinix.androidcore.models.entities

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garrinix.androidcore.commons.Constants
import com.garrinix.util.Prefs

import okhttp3.Headers
import okhttp3.Request

import timber.log.Timber

object SabaCookieManager {
    /**
     * Runs once per process, on the first use of the object.
     */
    init {
        val storedCookie = Prefs.getString(Constants.KEY_COOKIE, "")
        if (storedCookie != null) {
            try {
                val mapCookie: Map<String, String>? = Gson().fromJson(storedCookie,
                        object : TypeToken<Map<String, String>>() {

                        }.type)
                // A null parse result leaves the map unchanged.
                mapCookie?.let {
                    SabaCookie.paramsMap.putAll(it)
                }
            } catch (throwable: Exception) {
                // Unparseable JSON is deleted so later processes do not hit it again; the map
                // keeps whatever it held.
                Prefs.remove(Constants.KEY_COOKIE)
                Timber.d(throwable, "while setting cookie")
            }
        }
    }

    fun injectCookie(requestBuilder: Request.Builder) {
        for ((key, value) in SabaCookie.paramsMap) {
            Timber.e("injectingCookies:[%s]", key)
            // header() replaces any existing value under that name instead of adding a second one.
            requestBuilder.header(key, value)
        }
    }

    fun updateCookie(headers: Headers) {
        // When a name repeats, the last matching value wins in the map.
        for (i in 0 until headers.size()) {
            if (headers.name(i).startsWith(Constants.COOKIE_INDICATOR)) {
                Timber.e("checking_request_header:[%s]", headers.name(i))
                SabaCookie.paramsMap[headers.name(i)] = headers.value(i)
            }
        }
        // Saves even when no header matched.
        SabaCookie.update()
    }

    fun injectCookie(headersMap: HashMap<String, String>) {
        for ((key, value) in SabaCookie.paramsMap) {
            Timber.e("injectingCookies:[%s]", key)
            // Overwrites any entry already in headersMap with the same key.
            headersMap[key] = value
        }
    }

    /**
     * Same filter as the Headers variant, for a plain map.
     */
    fun updateCookie(headersMap: Map<String, String>) {
        for (entry in headersMap.entries) {
            if (entry.key.startsWith(Constants.COOKIE_INDICATOR)) {
                Timber.e("checking_request_header:[%s]", entry.key)
                SabaCookie.paramsMap[entry.key] = entry.value
            }
        }
        SabaCookie.update()
    }
}
