/*
 * Extends Android's MediaPlayerControl with per-channel volume and a fullscreen switch;
 * MediaController uses setVolume.
 */
package com.garrinix.widget.video;

public interface MediaPlayerControl extends android.widget.MediaController.MediaPlayerControl {

    void setVolume(float leftVolume, float rightVolume);

    public void setFullscreen(boolean fullscreen);

}
