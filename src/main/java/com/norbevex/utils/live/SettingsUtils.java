/*
 * Turns the live broadcast preferences into values that the camera and audio code can use. Most
 * numbers are stored as strings and read through getInt, which returns a default when the key is
 * absent or the text is not an integer. White balance and antibanding indices pick from paired
 * tables, one for Camera2 and one for the old camera API, and an out-of-range index falls back to
 * the first entry. allowCamera2Support decides which of the two APIs applies on the current
 * device.
 */
package com.norbevex.utils.live;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.media.MediaRecorder;
import android.os.Build;
import android.preference.PreferenceManager;

import com.dorsara.libstream.Streamer;
import com.norbevex.R;

import java.util.List;

import timber.log.Timber;

/**
 * Reads the broadcast settings that the live preference screens store in the default shared
 * preferences.
 */
@SuppressWarnings("deprecation")
public final class SettingsUtils {

	/**
	 * White balance choices by stored index, for Camera2 and for the old camera API.
	 */
	private static final int[] AWB_MODES_21 = {
			CameraMetadata.CONTROL_AWB_MODE_AUTO, CameraMetadata.CONTROL_AWB_MODE_INCANDESCENT,
			CameraMetadata.CONTROL_AWB_MODE_FLUORESCENT, CameraMetadata.CONTROL_AWB_MODE_WARM_FLUORESCENT,
			CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT, CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT,
			CameraMetadata.CONTROL_AWB_MODE_TWILIGHT, CameraMetadata.CONTROL_AWB_MODE_SHADE};
	/**
	 * This table is in the same order as AWB_MODES_21, so one stored index names the same mode in
	 * both APIs. The antibanding tables are paired the same way.
	 */
	private static final String[] AWB_MODES_16 = {
			Camera.Parameters.WHITE_BALANCE_AUTO, Camera.Parameters.WHITE_BALANCE_INCANDESCENT,
			Camera.Parameters.WHITE_BALANCE_FLUORESCENT, Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT,
			Camera.Parameters.WHITE_BALANCE_DAYLIGHT, Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT,
			Camera.Parameters.WHITE_BALANCE_TWILIGHT, Camera.Parameters.WHITE_BALANCE_SHADE};
	private static final int[] ANTIBANDING_MODES_21 = {
			CameraMetadata.CONTROL_AE_ANTIBANDING_MODE_AUTO, CameraMetadata.CONTROL_AE_ANTIBANDING_MODE_50HZ,
			CameraMetadata.CONTROL_AE_ANTIBANDING_MODE_60HZ, CameraMetadata.CONTROL_AE_ANTIBANDING_MODE_OFF};
	private static final String[] ANTIBANDING_MODES_16 = {
			Camera.Parameters.ANTIBANDING_AUTO, Camera.Parameters.ANTIBANDING_50HZ,
			Camera.Parameters.ANTIBANDING_60HZ, Camera.Parameters.ANTIBANDING_OFF};

	private SettingsUtils() {
	}

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Values are read with getString because list preferences store text. For example, "2" gives
	 * 2, while "abc" is logged and gives defaultValue, as a missing key does.
	 */
	private static int getInt(Context context, int keyRes, int defaultValue) {
		String value = prefs(context).getString(context.getString(keyRes), null);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			Timber.e(e, "bad value for %s", context.getString(keyRes));
			return defaultValue;
		}
	}

	public static boolean useBluetooth(Context context) {
		return prefs(context).getBoolean(context.getString(R.string.bluetooth_key), false);
	}

	/**
	 * Camera2 is used only when every camera supports more than the legacy hardware level.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean allowCamera2Support(Context context) {
		// Below API 21 the Camera2 classes do not exist, so the old API is chosen before any
		// Camera2 call is made.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return false;
		}
		try {
			android.hardware.camera2.CameraManager manager =
					(android.hardware.camera2.CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
			String[] ids = manager.getCameraIdList();
			// A device with no cameras reports false.
			if (ids.length == 0) {
				return false;
			}
			for (String id : ids) {
				Integer level = manager.getCameraCharacteristics(id).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
				// A single legacy-level or unreported camera sends every camera to the old API.
				// Any exception also gives false.
				if (level == null || level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			Timber.e(e, "allowCamera2Support()");
			return false;
		}
	}

	/**
	 * The camera whose id is stored under cam_key, or the first camera.
	 */
	public static CameraInfo getActiveCameraInfo(List<CameraInfo> cameraList, Context context) {
		// When no id is stored, the id from cam_default is looked up.
		String cameraId = prefs(context).getString(context.getString(R.string.cam_key), context.getString(R.string.cam_default));
		for (CameraInfo info : cameraList) {
			if (info.cameraId.equals(cameraId)) {
				return info;
			}
		}
		// When no camera matches, the first camera is used, so the list must not be empty or
		// get(0) throws.
		return cameraList.get(0);
	}

	/**
	 * The record size at the index stored under video_size_key, or the first size.
	 */
	public static Streamer.Size getVideoSize(CameraInfo cameraInfo, Context context) {
		int index = getInt(context, R.string.video_size_key, 0);
		// An index left over from another camera's size list is reset. For example, a stored 5
		// with three sizes returns recordSizes[0].
		if (index < 0 || index >= cameraInfo.recordSizes.length) {
			index = 0;
		}
		return cameraInfo.recordSizes[index];
	}

	/**
	 * 0 = continuous video focus, 1 = infinity.
	 */
	public static int focusMode(Context context) {
		return getInt(context, R.string.focus_mode_key, 0);
	}

	public static int awbMode21(Context context) {
		return AWB_MODES_21[index(getInt(context, R.string.awb_key, 0), AWB_MODES_21.length)];
	}

	public static String awbMode16(Context context) {
		return AWB_MODES_16[index(getInt(context, R.string.awb_key, 0), AWB_MODES_16.length)];
	}

	public static int antibandingMode21(Context context) {
		return ANTIBANDING_MODES_21[index(getInt(context, R.string.antibanding_key, 0), ANTIBANDING_MODES_21.length)];
	}

	public static String antibandingMode16(Context context) {
		return ANTIBANDING_MODES_16[index(getInt(context, R.string.antibanding_key, 0), ANTIBANDING_MODES_16.length)];
	}

	/**
	 * Keeps a stored index inside a table. For example, 9 against the eight white balance modes
	 * gives 0, the auto mode.
	 */
	private static int index(int value, int length) {
		return value >= 0 && value < length ? value : 0;
	}

	public static int exposureCompensation(Context context) {
		return getInt(context, R.string.pref_exposure_compensation_key, 0);
	}

	public static Bitmap.CompressFormat snapshotFormat(Context context) {
		String format = prefs(context).getString(context.getString(R.string.pref_snapshot_format_key), null);
		// Only text equal to the snapshot_png string selects PNG; a missing or any other value
		// gives JPEG.
		return context.getString(R.string.snapshot_png).equals(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
	}

	public static int snapshotQuality(Context context) {
		// The default of 100 is the top of the 0..100 quality scale that Bitmap.compress uses.
		return getInt(context, R.string.pref_snapshot_quality_key, 100);
	}

	public static int sampleRate(Context context) {
		return getInt(context, R.string.sample_rate_key, 44100);
	}

	public static int channelCount(Context context) {
		return getInt(context, R.string.channel_count_key, 1);
	}

	/**
	 * With Bluetooth on, the Bluetooth source setting is used instead of the audio source.
	 */
	public static int audioSource(Context context) {
		// Bluetooth input defaults to the microphone source, while the normal input defaults to
		// the camcorder source.
		if (useBluetooth(context)) {
			return getInt(context, R.string.bluetooth_src_key, MediaRecorder.AudioSource.MIC);
		}
		return getInt(context, R.string.pref_audio_src_key, MediaRecorder.AudioSource.CAMCORDER);
	}

	public static int audioBitRate(Context context) {
		// The value is in bits per second, so the default 128000 is 128 kbps.
		return getInt(context, R.string.audio_bitrate_key, 128000);
	}
}
