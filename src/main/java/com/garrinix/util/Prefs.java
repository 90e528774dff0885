/*
 * Holds one SharedPreferences in a static field that Builder.build sets. Every getter and setter
 * goes through getPreferences, which throws until build has run. Writes use apply, so they reach
 * memory at once and disk in the background.
 */
package com.garrinix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Static access to one SharedPreferences store, configured once through {@link Builder}.
 */
public final class Prefs {

    /**
     * Shared by the whole process; each build call replaces it, so the last one wins.
     */
    private static SharedPreferences mPrefs;

    private Prefs() {
    }

    private static SharedPreferences getPreferences() {
        if (mPrefs != null) {
            return mPrefs;
        }
        // Thrown for any read, write or remove made before build.
        throw new IllegalStateException("Prefs is not built yet: call new Prefs.Builder()...build() in Application.onCreate");
    }

    public static int getInt(final String key, final int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static boolean getBoolean(final String key, final boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static String getString(final String key, final String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putInt(final String key, final int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void putBoolean(final String key, final boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void putString(final String key, final String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * Overloads that choose the typed setter from the value's type.
     */
    public static void put(final String key, final boolean value) {
        putBoolean(key, value);
    }

    public static void put(final String key, final String value) {
        putString(key, value);
    }

    public static void remove(final String key) {
        getPreferences().edit().remove(key).apply();
    }

    public static final class Builder {

        private String mKey;
        private Context mContext;
        /**
         * Used only for a named store; the default store ignores it.
         */
        private int mMode = Context.MODE_PRIVATE;
        private boolean mUseDefault = false;

        /**
         * The name of the store. Without one, the package name is used.
         */
        public Builder setPrefsName(final String prefsName) {
            mKey = prefsName;
            return this;
        }

        public Builder setContext(final Context context) {
            mContext = context;
            return this;
        }

        public Builder setMode(final int mode) {
            mMode = mode;
            return this;
        }

        /**
         * With true, the default SharedPreferences of the application are used and the name is
         * ignored.
         */
        public Builder setUseDefaultSharedPreference(boolean defaultSharedPreference) {
            mUseDefault = defaultSharedPreference;
            return this;
        }

        public void build() {
            if (mContext == null) {
                // Checked first, so a missing context fails even when the default store is asked
                // for.
                throw new IllegalStateException("Prefs.Builder needs a context");
            }
            if (mUseDefault) {
                // Returns before the name is looked at, so setPrefsName and setMode have no effect
                // here.
                mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                return;
            }
            if (TextUtils.isEmpty(mKey)) {
                // Null and empty names both fall back to the package name, and the builder keeps
                // it for later builds.
                mKey = mContext.getPackageName();
            }
            // For example, setPrefsName("settings") with the default mode opens the private file
            // named settings.
            mPrefs = mContext.getSharedPreferences(mKey, mMode);
        }
    }
}
