// Plain stand-in for the Adjust SDK (com.adjust.sdk), which no registry serves: ad attribution, not rebuilt here.
// It tracks nothing and sends nothing; it only logs the lifecycle calls unless the config suppresses logging.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";
    private static boolean quiet = true;

    public static void onCreate(AdjustConfig config) {
        quiet = config.logLevel == LogLevel.SUPRESS;
        if (!quiet) {
            Log.d(TAG, "onCreate " + config.environment + " (stand-in, tracks nothing)");
        }
    }

    public static void onResume() {
        if (!quiet) {
            Log.d(TAG, "onResume");
        }
    }

    public static void onPause() {
        if (!quiet) {
            Log.d(TAG, "onPause");
        }
    }
}
