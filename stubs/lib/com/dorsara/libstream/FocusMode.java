// Plain stand-in for the libstream SDK's FocusMode (com.dorsara.libstream), which no registry serves: the
// settings the app fills in.
package com.dorsara.libstream;

public class FocusMode {
    /** CameraMetadata values (camera2). */
    public int focusMode;
    public float focusDistance;
    public int awbMode;
    public int antibandingMode;
    public int exposureCompensation;
    /** Camera.Parameters values (the old camera API). */
    public String focusMode16;
    public String awbMode16;
    public String antibandingMode16;
}
