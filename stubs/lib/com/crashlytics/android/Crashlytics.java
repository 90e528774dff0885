// Plain stand-in for Crashlytics (com.crashlytics.android), which no registry serves: a crash-reporting
// service that is not rebuilt here. Every call is written to android.util.Log and sent nowhere.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public static void setString(String key, String value) {
        Log.d(TAG, key + "=" + value);
    }

    public static void setUserEmail(String email) {
        Log.d(TAG, "user email=" + email);
    }

    public static void setUserName(String name) {
        Log.d(TAG, "user name=" + name);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "exception", throwable);
    }
}
