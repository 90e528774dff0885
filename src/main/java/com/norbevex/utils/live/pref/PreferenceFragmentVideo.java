/*
 * Builds the video preference screen and fills its lists from the device's cameras. onCreate loads
 * the XML, then initCameraPreference chooses a camera API, queries the camera list and fills the
 * camera list with id and facing labels. When the camera key's summary is updated, the selected id
 * is looked up in cameraList. That camera's record sizes and exposure range then rebuild the video
 * size and exposure lists. cameraList is the state that links these steps, so it has to be loaded
 * before any camera-key update.
 */
package com.norbevex.utils.live.pref;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.norbevex.R;
import com.norbevex.utils.live.CameraInfo;
import com.norbevex.utils.live.CameraManager;
import com.norbevex.utils.live.SettingsUtils;

import java.text.DecimalFormat;
import java.util.List;

public final class PreferenceFragmentVideo extends PreferenceFragmentBase
{
    /**
     * Filled by initCameraPreference and read by updateSummary to map the chosen camera id back to
     * its CameraInfo.
     */
    public List<CameraInfo> cameraList;

    private CameraInfo initCameraPreference()
    {
        // camera2Support stays false below Lollipop. From Lollipop, when the developer options
        // flag is on, the stored camera2 setting decides; otherwise SettingsUtils makes the choice
        // for this device.
        boolean camera2Support = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            boolean experimentalEnabled = preferences.getBoolean(getString(R.string.pref_devopts_key),
                    Boolean.parseBoolean(getString(R.string.pref_devopts_default)));
            if (experimentalEnabled) {
                camera2Support = preferences.getBoolean(getString(R.string.pref_camera2_key),
                        Boolean.parseBoolean(getString(R.string.pref_camera2_default)));
            } else {
                camera2Support = SettingsUtils.allowCamera2Support(getActivity());
            }

        }
        cameraList = CameraManager.getCameraList(getActivity(), camera2Support);
        ListPreference camList = (ListPreference) findPreference(getString(R.string.cam_key));
        CameraInfo cameraInfo = null;
        // With no cameras the list is disabled, its summary is replaced by a message, and the
        // method returns null.
        if ((cameraList == null) || cameraList.isEmpty()) {
            camList.setEnabled(false);
            camList.setSummary(getString(R.string.no_camera_found));
        } else {
            camList.setEnabled(true);
            String[] entries = new String[cameraList.size()];
            String[] values = new String[cameraList.size()];
            String currentCamId = camList.getValue();
            boolean hasCurrentId = false;
            for (int i = 0; i < cameraList.size(); i++) {
                CameraInfo camInfo = cameraList.get(i);
                String lensFacing = "";
                if(camInfo.lensFacingBack)
                    lensFacing = getString(R.string.camera_back);
                else
                    lensFacing = getString(R.string.camera_front);
                // Each entry shows the id followed by a back or front label, while the stored
                // value is the bare id.
                entries[i] = camInfo.cameraId + " " + lensFacing;
                values[i] = camInfo.cameraId;
                if (values[i].equals(currentCamId)) {
                    hasCurrentId = true;
                    cameraInfo = camInfo;
                }
            }
            camList.setEntries(entries);
            camList.setEntryValues(values);
            // If the stored id is not among the current cameras, for example a saved "2" when only
            // "0" and "1" exist, the first camera becomes the selection, so the list always holds
            // a valid value here.
            if (!hasCurrentId) {
                camList.setValue(values[0]);
                cameraInfo = cameraList.get(0);
            }
            camList.setSummary(camList.getEntry());
        }
        return cameraInfo;
    }

    private void updateVideoSizeEntries(CameraInfo cameraInfo) {
        ListPreference videoSizeList = (ListPreference) findPreference(getString(R.string.video_size_key));
        // Without a camera the list is disabled and keeps whatever entry it already had as its
        // summary.
        if (cameraInfo == null) {
            videoSizeList.setEnabled(false);
            videoSizeList.setSummary(videoSizeList.getEntry());
        } else {
            videoSizeList.setEnabled(true);
            String[] entries = new String[cameraInfo.recordSizes.length];
            String[] values = new String[cameraInfo.recordSizes.length];
            String currentSizeId = videoSizeList.getValue();
            boolean hasCurrentId = false;
            for (int i = 0; i < cameraInfo.recordSizes.length; i++) {
                entries[i] = "" + cameraInfo.recordSizes[i].width + "x" + cameraInfo.recordSizes[i].height;
                // Values are indices into recordSizes, not dimensions, so a stored "1" means the
                // second size of whichever camera is selected.
                values[i] = Integer.toString(i);
                if (values[i].equals(currentSizeId)) {
                    hasCurrentId = true;
                }
            }
            videoSizeList.setEntries(entries);
            videoSizeList.setEntryValues(values);
            // A stored index beyond the new camera's sizes, such as "3" when only two exist, falls
            // back to "0", the first size.
            if (!hasCurrentId) {
                videoSizeList.setValue(values[0]);
            }
            videoSizeList.setSummary(videoSizeList.getEntry());
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_video);

        initCameraPreference();
        updateAll();

        if (Build.VERSION.SDK_INT < 18) {
            CheckBoxPreference verticalVideo = (CheckBoxPreference) findPreference(getString(R.string.vertical_video_key));
            CheckBoxPreference adjustStreamOrientation = (CheckBoxPreference) findPreference(getString(R.string.adjust_stream_orientation_key));
            verticalVideo.setEnabled(false);
            adjustStreamOrientation.setEnabled(false);
        }
    }

    @Override
    public void updateSummary(String key) {
        if (key.equals(getString(R.string.cam_key))) {
            ListPreference list = (ListPreference) findPreference(key);
            list.setSummary(list.getEntry());
            String currentCamId = list.getValue();
            CameraInfo cameraInfo = null;
            // The loop stops at the first id match. If nothing matches, cameraInfo stays null and
            // both dependent lists are disabled.
            for (CameraInfo c : cameraList) {
                if (c.cameraId.equals(currentCamId)) {
                    cameraInfo = c;
                    break;
                }
            }
            updateVideoSizeEntries(cameraInfo);
            updateExposureEntries(cameraInfo);
        } else if (key.equals(getString(R.string.bitrate_key))) {
            EditTextPreference bitrate = (EditTextPreference) findPreference(key);
            bitrate.setSummary(String.format(getString(R.string.bits_per_second), bitrate.getText()));
        } else if (key.equals(getString(R.string.key_frame_interval_key))) {
            EditTextPreference keyFrameInterval = (EditTextPreference) findPreference(key);
            keyFrameInterval.setSummary(String.format(getString(R.string.second), keyFrameInterval.getText()));
        } else {
            super.updateSummary(key);
        }
    }

    private void updateExposureEntries(CameraInfo cameraInfo) {
        ListPreference exposureCompensation = (ListPreference) findPreference(getString(R.string.pref_exposure_compensation_key));
        if (cameraInfo == null) {
            exposureCompensation.setEnabled(false);
            exposureCompensation.setSummary(exposureCompensation.getEntry());
        } else {
            exposureCompensation.setEnabled(true);
            // Steps run from minExposure to maxExposure inclusive, and count takes minExposure as
            // zero or negative. Example: min -2, max 2, step 0.5 gives count 5, values "-2" to
            // "2", and entries "-1", "-0.5", "0", "0.5", "1".
            int count = 1 + cameraInfo.maxExposure + Math.abs(cameraInfo.minExposure);
            String[] entries = new String[count];
            String[] values = new String[count];
            // val holds the exposure for the current step. It starts at min times step and grows
            // by one step on each pass.
            float val = (float) (cameraInfo.minExposure * cameraInfo.exposureStep);
            DecimalFormat format = new DecimalFormat("0.#");
            for (int i = cameraInfo.minExposure, j = 0; i <= cameraInfo.maxExposure; i++, j++) {
                values[j] = Integer.toString(i);
                // Step 0 is written as a literal "0" so that drift in the running float sum cannot
                // print as "-0".
                entries[j] = (i == 0) ? "0" : format.format(val);
                val += cameraInfo.exposureStep;
            }
            exposureCompensation.setEntries(entries);
            exposureCompensation.setEntryValues(values);
            exposureCompensation.setSummary(exposureCompensation.getEntry());
        }
    }
}
