// Plain stand-in for the libstream SDK's CameraConfig (com.dorsara.libstream), which no registry serves: the
// settings the app fills in.
package com.dorsara.libstream;

public class CameraConfig {
    public String cameraId;
    public Streamer.Size videoSize;
}
