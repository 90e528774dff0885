// Shim for ExoPlayer's PlaybackControlView, which the served ExoPlayer 2.14.2 no longer has: only its
// VisibilityListener, which is the served PlayerControlView's.
package com.google.android.exoplayer2.ui;

public final class PlaybackControlView {
    private PlaybackControlView() {
    }

    public interface VisibilityListener extends PlayerControlView.VisibilityListener {
    }
}
