// Plain stand-in for Fabric's logger (io.fabric.sdk.android), which no registry serves: writes to android.util.Log.
package io.fabric.sdk.android;

import android.util.Log;

public class Logger {
    public void d(String tag, String text) {
        Log.d(tag, text);
    }

    public void d(String tag, String text, Throwable throwable) {
        Log.d(tag, text, throwable);
    }
}
