/*
 * Keeps one process-wide map of cookie parameters. It is restored from preferences on first access
 * and written back only when saveCurrentCookie runs. Callers add or remove entries, then copy them
 * into request header maps.
 */
package com.garrinix.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrinix.util.Prefs;

import java.util.HashMap;
import java.util.Map;

public class Cookie {
    public static Cookie instance;

    public final Map<String, String> paramsMap = new HashMap<>();

    public static Cookie getInstance() {
        if (instance == null) {
            instance = new Cookie();
            // If nothing was stored under key_cookie, Gson yields null and the map starts empty.
            Cookie thisSaved = new Gson().fromJson(Prefs.getString("key_cookie", ""), Cookie.class);
            if (thisSaved != null) {
                instance.paramsMap.putAll(thisSaved.paramsMap);
            }
        }
        return instance;
    }

    public void addParam(String key, String value) {
        // A null or empty value deletes the key instead of storing an empty entry.
        if (TextUtils.isEmpty(value)) {
            paramsMap.remove(key);
        } else {
            paramsMap.put(key, value);
        }
    }

    /**
     * Each parameter becomes its own header and replaces any entry of the same name already in
     * headerMap.
     */
    public void injectHeader(Map<String, String> headerMap) {
        for (String s : paramsMap.keySet()) {
            StringBuilder strBuilder = new StringBuilder().append(s).append(",").append(paramsMap.get(s));
            headerMap.put(s,paramsMap.get(s));
        }
    }

    public void saveCurrentCookie() {
        Prefs.putString("key_cookie", new Gson().toJson(this));
    }
}
