// Plain stand-in for ExoPlayer 1's PlayerControl (com.google.android.exoplayer.util), which no registry serves:
// the play/pause/seek calls of a media controller, on coreplayer's DemoPlayer.
package com.google.android.exoplayer.util;

import com.norbevex.coreplayer.ijk.exo.player.DemoPlayer;

public class PlayerControl {
    private final DemoPlayer player;

    public PlayerControl(DemoPlayer player) {
        this.player = player;
    }

    public boolean canPause() {
        return true;
    }

    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    public void start() {
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public void seekTo(int timeMillis) {
        player.seekTo(timeMillis);
    }

    /** 0 while unknown. */
    public int getDuration() {
        return (int) Math.max(0, player.getDuration());
    }

    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }
}
