// Plain stand-in for the libstream SDK's StreamerCameraBuilder (com.dorsara.libstream), which no registry
// serves. It keeps the listener; the stand-in drives no camera, encoder or surface, so the other settings
// are accepted and not used.
package com.dorsara.libstream;

import android.content.Context;
import android.view.SurfaceHolder;

public class StreamerCameraBuilder {
    private Streamer.Listener listener;

    public void setContext(Context context) {
    }

    public void setListener(Streamer.Listener listener) {
        this.listener = listener;
    }

    public void setUserAgent(String userAgent) {
    }

    public void setAudioConfig(AudioConfig config) {
    }

    public void setVideoConfig(VideoConfig config) {
    }

    public void setCamera2(boolean camera2) {
    }

    public void setFocusMode(FocusMode focusMode) {
    }

    public void setCameraId(String cameraId) {
    }

    public void setDisplayRotation(int rotation) {
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
    }

    /** Null without a listener. */
    public Streamer build() {
        return listener == null ? null : new Streamer(listener);
    }
}
