// Plain stand-in for Fabric (io.fabric.sdk.android), which no registry serves: a crash-reporting
// service that is not rebuilt here. with() keeps nothing and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final Logger LOGGER = new Logger();

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.d("Fabric", "kit " + kit.getClass().getSimpleName() + " (stand-in, reports nothing)");
        }
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
