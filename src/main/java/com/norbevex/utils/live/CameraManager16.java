/*
 * Reads camera capabilities through the deprecated android.hardware.Camera API. queryCameraList
 * tries each camera index in turn, and queryCameraInfo parses the id string to an int. Both go
 * through readCameraInfo, which opens the camera and copies its preview sizes, fps ranges, facing
 * and exposure limits into a CameraInfo. It releases the camera whether or not that succeeds.
 */
package com.norbevex.utils.live;

import android.content.Context;
import android.hardware.Camera;

import com.dorsara.libstream.Streamer;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@SuppressWarnings("deprecation")
public final class CameraManager16 extends CameraManager {

	public static final String TAG = "CameraManager16";

	@Override
	public List<CameraInfo> queryCameraList(Context context) {
		List<CameraInfo> infos = new ArrayList<CameraInfo>();
		// Ids are the indices 0 to count minus one; cameras that fail to open or read are skipped,
		// so the list can be shorter than the count.
		int cameras = Camera.getNumberOfCameras();
		CameraInfo info;

		for (int cameraId = 0; cameraId < cameras; cameraId++) {
			info = readCameraInfo(cameraId);
			if (info != null) {
				infos.add(info);
			}
		}
		return infos;
	}

	@Override
	public CameraInfo queryCameraInfo(Context context, String cameraId) {
		// Integer.valueOf throws NumberFormatException for a non-numeric id, and this happens
		// outside readCameraInfo's try block, so the exception reaches the caller.
		return readCameraInfo(Integer.valueOf(cameraId));
	}

	private CameraInfo readCameraInfo(int cameraId) {
		CameraInfo camInfo = null;
		Camera camera = null;
		try {
			// Opening throws if the camera is busy or unavailable; the catch then makes the method
			// return null.
			camera = Camera.open(cameraId);
			Camera.Parameters parameters = camera.getParameters();
			camInfo = new CameraInfo();
			camInfo.cameraId = Integer.toString(cameraId);

			android.hardware.Camera.CameraInfo roInfo = new android.hardware.Camera.CameraInfo();
			android.hardware.Camera.getCameraInfo(cameraId, roInfo);

			// Preview sizes are used as the record sizes; a null list leaves recordSizes null.
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			if (sizes != null) {
				camInfo.recordSizes = new Streamer.Size[sizes.size()];
				for (int i = 0; i < sizes.size(); i++) {
					camInfo.recordSizes[i] = new Streamer.Size(sizes.get(i).width, sizes.get(i).height);
				}
			}

			List<int[]> fps_ranges = parameters.getSupportedPreviewFpsRange();
			camInfo.fpsRanges = new Streamer.FpsRange[fps_ranges.size()];
			for (int i = 0; i < fps_ranges.size(); i++) {
				// Each array holds the minimum and maximum fps at indices 0 and 1, scaled by 1000
				// by the platform; for example, 15000 and 30000 mean 15 to 30 fps.
				camInfo.fpsRanges[i] = new Streamer.FpsRange(fps_ranges.get(i)[0], fps_ranges.get(i)[1]);
				Timber.d("fpsRange_16:[%s:%s]",fps_ranges.get(i)[0],fps_ranges.get(i)[1]);
			}
			if (roInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
				camInfo.lensFacingBack = true;
			} else {
				camInfo.lensFacingBack = false;
			}

			// Limits are in compensation steps; multiplying by exposureStep gives EV, so -6 to 6
			// with a step of 1/3 means -2 to +2 EV.
			camInfo.minExposure = parameters.getMinExposureCompensation();
			camInfo.maxExposure = parameters.getMaxExposureCompensation();
			camInfo.exposureStep = parameters.getExposureCompensationStep();

		} catch (Exception e) {
			String msg = "failed to get camera info, cameraId=" + cameraId;
			camInfo = null;
		} finally {
			if (camera != null) {
				// Releasing in finally frees the camera even after a failure, so later indices can
				// still be opened.
				camera.release();
			}
		}

		return camInfo;
	}
}
