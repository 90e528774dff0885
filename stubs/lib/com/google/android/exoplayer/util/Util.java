// Plain stand-in for ExoPlayer 1's Util (com.google.android.exoplayer.util), which no registry serves: SDK_INT,
// the served ExoPlayer 2.14.2's.
package com.google.android.exoplayer.util;

public final class Util {
    public static final int SDK_INT = com.google.android.exoplayer2.util.Util.SDK_INT;

    private Util() {
    }
}
