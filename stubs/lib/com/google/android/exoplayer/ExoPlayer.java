// Plain stand-in for ExoPlayer 1's ExoPlayer (com.google.android.exoplayer), which no registry serves: only
// its playback state numbers, which coreplayer's DemoPlayer (stubs/lib/com/norbevex/coreplayer) reports.
package com.google.android.exoplayer;

public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
}
