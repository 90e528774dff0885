// Plain stand-in for the libstream SDK's StreamerGL (com.dorsara.libstream), which no registry serves: the
// cameras given to the builder and which one is active; no camera is opened and nothing is drawn.
package com.dorsara.libstream;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.util.List;

public class StreamerGL extends Streamer {

    public enum ORIENTATIONS {PORTRAIT, LANDSCAPE}

    private final List<CameraConfig> cameras;
    private int activeCamera;

    StreamerGL(Listener listener, List<CameraConfig> cameras, String cameraId) {
        super(listener);
        this.cameras = cameras;
        for (int i = 0; i < cameras.size(); i++) {
            if (cameras.get(i).cameraId != null && cameras.get(i).cameraId.equals(cameraId)) {
                activeCamera = i;
            }
        }
    }

    /** The capture size of the active camera, or null when the builder was given none. */
    public Streamer.Size getActiveCameraVideoSize() {
        return cameras.isEmpty() ? null : cameras.get(activeCamera).videoSize;
    }

    /** Makes the next camera given to the builder the active one. */
    public void flip() {
        if (!cameras.isEmpty()) {
            activeCamera = (activeCamera + 1) % cameras.size();
        }
    }

    /** No frame is ever captured, so no snapshot is written. */
    public void takeSnapshot(File file, Bitmap.CompressFormat format, int quality) {
        Log.w("StreamerGL", "no frame to write to " + file);
    }

    public void focus(FocusMode focusMode) {
    }

    public void setDisplayRotation(int rotation) {
    }

    public void setSurfaceSize(Streamer.Size size) {
    }

    public void setVideoOrientation(ORIENTATIONS orientation) {
    }
}
