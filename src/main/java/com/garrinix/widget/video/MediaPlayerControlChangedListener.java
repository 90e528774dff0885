/*
 * Callbacks MediaController fires on seek, play, pause and show/hide of the controls, plus ad and
 * screen-awake callbacks.
 */
package com.garrinix.widget.video;

public interface MediaPlayerControlChangedListener {

    public void onVideoSeek();

    public void onVideoPlay();

    public void onVideoPause();

    public void onMediaControlShow();

    public void onMediaControlHide();

    public void onAdSkipPressed();

    public void onAdActionPressed(String url);

    public void keepScreenAwake(boolean keepScreenOn);
}
