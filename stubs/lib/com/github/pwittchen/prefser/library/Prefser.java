// Stand-in for Prefser (com.github.pwittchen.prefser), which no registry serves: only the put() and get()
// that the app calls, over the default SharedPreferences. A String is stored as itself, any other value as
// Gson JSON.
package com.github.pwittchen.prefser.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public class Prefser {
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public Prefser(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public <T> void put(String key, T value) {
        String stored = value instanceof String ? (String) value : gson.toJson(value);
        preferences.edit().putString(key, stored).apply();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type, T defaultValue) {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        return type == String.class ? (T) stored : gson.fromJson(stored, type);
    }
}
