package com.norbevex.config;

import android.content.Context;

import java.io.File;

import timber.log.Timber;

/**
 * Loads the native libraries that the installed package ships. This build ships none, so on it
 * the loop finds nothing to load.
 */
public final class NativeLoader {
    private NativeLoader() {
    }

    public static void initNativeLibs(Context context) {
        String dir = context.getApplicationInfo().nativeLibraryDir;
        File[] libs = dir == null ? null : new File(dir).listFiles((d, name) -> name.endsWith(".so"));
        if (libs == null) return;
        for (File lib : libs) {
            try {
                System.load(lib.getAbsolutePath());
            } catch (UnsatisfiedLinkError e) {
                Timber.d(e, "while loading %s", lib.getName());
            }
        }
    }
}
