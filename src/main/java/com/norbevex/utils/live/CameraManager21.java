/*
 * Reads camera capabilities through the Camera2 API and turns them into CameraInfo records: record
 * sizes, target frame rate ranges, lens facing and exposure compensation limits. Both public
 * queries get the system camera service from the given context and pass each camera id to
 * readCameraInfo. That method builds one record, or returns null on any failure. The list query
 * skips null records, so its result can be shorter than the id list.
 */
package com.norbevex.utils.live;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Range;
import android.util.Rational;
import android.util.Size;

import com.dorsara.libstream.Streamer;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The annotation only silences lint for API 21 calls; it adds no runtime check, so callers must
 * test the SDK level themselves.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class CameraManager21 extends CameraManager {

	public static final String TAG = "CameraManager21";

	@Override
	public List<CameraInfo> queryCameraList(Context context) {
		List<CameraInfo> infos = new ArrayList<CameraInfo>();
		// An exception while listing ends the loop, and the cameras read before it are still
		// returned. If the id list itself fails, the result is an empty list.
		try {
			android.hardware.camera2.CameraManager manager =
					(android.hardware.camera2.CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
			for (String cameraId : manager.getCameraIdList()) {
				CameraInfo info = readCameraInfo(manager, cameraId);
				if (info != null) {
					infos.add(info);
				}
			}
		} catch (Exception e) {
			Timber.e(e, "failed to get camera list");
		}
		return infos;
	}

	@Override
	public CameraInfo queryCameraInfo(Context context, String cameraId) {
		// Returns null when the id is unknown or its characteristics cannot be read, because
		// readCameraInfo catches every exception.
		android.hardware.camera2.CameraManager manager =
				(android.hardware.camera2.CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
		return readCameraInfo(manager, cameraId);
	}

	private CameraInfo readCameraInfo(android.hardware.camera2.CameraManager manager, String cameraId) {
		CameraInfo camInfo = null;
		try {
			CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
			camInfo = new CameraInfo();
			camInfo.cameraId = cameraId;

			StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
			// The sizes are those usable as MediaRecorder output. With no configuration map,
			// recordSizes is left unset.
			Size[] sizes = map != null ? map.getOutputSizes(MediaRecorder.class) : null;
			if (sizes != null) {
				camInfo.recordSizes = new Streamer.Size[sizes.length];
				for (int i = 0; i < sizes.length; i++) {
					camInfo.recordSizes[i] = new Streamer.Size(sizes[i].getWidth(), sizes[i].getHeight());
				}
			}

			Range<Integer>[] fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
			if (fpsRanges != null) {
				camInfo.fpsRanges = new Streamer.FpsRange[fpsRanges.length];
				for (int i = 0; i < fpsRanges.length; i++) {
					camInfo.fpsRanges[i] = new Streamer.FpsRange(fpsRanges[i].getLower(), fpsRanges[i].getUpper());
					Timber.d("fpsRange_21:[%s:%s]", fpsRanges[i].getLower(), fpsRanges[i].getUpper());
				}
			}

			Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
			// A missing facing value counts as not back-facing, so front, external and unknown
			// lenses all give false.
			camInfo.lensFacingBack = facing != null && facing == CameraCharacteristics.LENS_FACING_BACK;

			Range<Integer> exposureRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
			if (exposureRange != null) {
				camInfo.minExposure = exposureRange.getLower();
				camInfo.maxExposure = exposureRange.getUpper();
			}
			// The step is the EV size of one compensation unit, kept as a float. For example, a
			// step of 1/3 becomes about 0.333, so a range of -6..6 spans -2..+2 EV.
			Rational step = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
			if (step != null) {
				camInfo.exposureStep = step.floatValue();
			}
		} catch (Exception e) {
			Timber.e(e, "failed to get camera info, cameraId=%s", cameraId);
			// A failure after the record was created throws away the partly filled record instead
			// of returning it.
			camInfo = null;
		}
		return camInfo;
	}
}
