/*
 * Plain data holder for one camera: its id, facing, supported record sizes, frame-rate ranges and
 * exposure compensation limits.
 */
package com.norbevex.utils.live;

import com.dorsara.libstream.Streamer;

public class CameraInfo {
	public boolean lensFacingBack;
	public String cameraId;
	public Streamer.Size[] recordSizes;
	public Streamer.FpsRange[] fpsRanges;
	public int minExposure;
	public int maxExposure;
	public float exposureStep;
}
