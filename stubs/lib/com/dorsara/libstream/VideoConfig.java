// Plain stand-in for the libstream SDK's VideoConfig (com.dorsara.libstream), which no registry serves: the
// settings the app fills in.
package com.dorsara.libstream;

public class VideoConfig {
    public Streamer.Size videoSize;
    public float fps;
    public int keyFrameInterval;
    public int bitRate;
}
