// Plain stand-in for the libstream SDK's StreamerGLBuilder (com.dorsara.libstream), which no registry
// serves. It keeps the listener and the cameras; the stand-in drives no camera, encoder or surface, so the
// other settings are accepted and not used.
package com.dorsara.libstream;

import android.content.Context;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public class StreamerGLBuilder {
    private Streamer.Listener listener;
    private final List<CameraConfig> cameras = new ArrayList<>();
    private String cameraId;

    public void setContext(Context context) {
    }

    public void setListener(Streamer.Listener listener) {
        this.listener = listener;
    }

    public void setUserAgent(String userAgent) {
    }

    public void setMaxBufferItems(int maxBufferItems) {
    }

    public void setAudioConfig(AudioConfig config) {
    }

    public void setVideoConfig(VideoConfig config) {
    }

    public void setCamera2(boolean camera2) {
    }

    public void setFocusMode(FocusMode focusMode) {
    }

    public void setSurface(Surface surface) {
    }

    public void setSurfaceSize(Streamer.Size size) {
    }

    public void setVideoOrientation(StreamerGL.ORIENTATIONS orientation) {
    }

    public void setDisplayRotation(int rotation) {
    }

    public void addCamera(CameraConfig config) {
        cameras.add(config);
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    /** Null without a listener. */
    public StreamerGL build() {
        return listener == null ? null : new StreamerGL(listener, new ArrayList<>(cameras), cameraId);
    }
}
