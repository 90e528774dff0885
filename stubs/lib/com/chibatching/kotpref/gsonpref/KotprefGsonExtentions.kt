// Stand-in for kotpref's gson-support (com.chibatching.kotpref.gsonpref), which no registry serves:
// the Gson instance that GsonNullablePref uses. The file name (and so the Java facade
// KotprefGsonExtentionsKt) is the one the app calls.
package com.chibatching.kotpref.gsonpref

import com.chibatching.kotpref.Kotpref
import com.google.gson.Gson

private var kotprefGson: Gson? = null

var Kotpref.gson: Gson?
    get() = kotprefGson
    set(value) {
        kotprefGson = value
    }
