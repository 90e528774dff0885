// Plain stand-in for ExoPlayer 1's AudioCapabilities (com.google.android.exoplayer.audio), which no registry
// serves: the type only (the player names it for a field it never sets).
package com.google.android.exoplayer.audio;

public final class AudioCapabilities {
    private AudioCapabilities() {
    }
}
