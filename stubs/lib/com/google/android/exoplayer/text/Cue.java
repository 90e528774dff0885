// Plain stand-in for ExoPlayer 1's Cue (com.google.android.exoplayer.text), which no registry serves: a cue of
// the served ExoPlayer 2.14.2, and its text.
package com.google.android.exoplayer.text;

public final class Cue {
    public final CharSequence text;
    final com.google.android.exoplayer2.text.Cue cue;

    public Cue(com.google.android.exoplayer2.text.Cue cue) {
        this.cue = cue;
        this.text = cue.text;
    }
}
