/*
 * Factory for camera queries: create returns CameraManager21 or CameraManager16 depending on the
 * flag. Each static helper builds a fresh manager per call and delegates to queryCameraInfo or
 * queryCameraList.
 */
package com.norbevex.utils.live;

import android.content.Context;

import java.util.List;

public abstract class CameraManager {
	public static CameraManager create(boolean isVersion21) {
		if (isVersion21) {
			return new CameraManager21();
		} else {
			return new CameraManager16();
		}
	}

	public static CameraInfo getCameraInfo(Context context, String cameraId, boolean isVersion21) {
		CameraManager cameraManager = create(isVersion21);
		return cameraManager.queryCameraInfo(context, cameraId);
	}

	public static List<CameraInfo> getCameraList(Context context, boolean isVersion21) {
		CameraManager cameraManager = create(isVersion21);
		return cameraManager.queryCameraList(context);
	}

	public abstract List<CameraInfo> queryCameraList(Context context);

	public abstract CameraInfo queryCameraInfo(Context context, String cameraId);
}
