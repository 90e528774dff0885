/*
 * Builds the recording preference screen from an XML resource and keeps the summaries of its
 * entries in step with the stored values. Below API 18 every entry is disabled. From API 18 the
 * summaries are refreshed, and the custom directory entry gets a click handler and is enabled only
 * on API 18. updateSummary handles the custom directory and snapshot format keys itself and passes
 * any other key to the base class.
 */
package com.norbevex.utils.live.pref;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.norbevex.R;

import java.io.File;

public final class PreferenceFragmentRecord extends PreferenceFragmentBase
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_record);

        // recording settings are only available from API level 18,
        // the custom directory can only be changed on API level 18 itself
        if(Build.VERSION.SDK_INT < 18) {
            enableAll(false);
        } else {
            updateAll();
            String pref_custom_dir_key = getString(R.string.pref_custom_dir_key);
            Preference customDirPref = (Preference) findPreference(pref_custom_dir_key);
            customDirPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    return true;
                }
            });
            customDirPref.setEnabled(Build.VERSION.SDK_INT == 18);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String pref_custom_dir_key = getString(R.string.pref_custom_dir_key);
        // The directory summary is refreshed on every resume, not only at creation, so it shows
        // whatever value is stored at that point.
        updateSummary(pref_custom_dir_key);
    }

    @Override
    public void updateSummary(String key) {
        if (key.equals(getString(R.string.pref_custom_dir_key))) {
            Preference customDirPref = (Preference) findPreference(key);
            // A stored directory wins. When none is stored (null), the summary shows a fixed
            // subfolder of the public DCIM directory instead.
            String customDir = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.pref_custom_dir_key), null);
            String DCIMDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM), "LarixBroadcaster").getAbsolutePath();
            customDirPref.setSummary(customDir == null ? DCIMDir : customDir);
        }
        else if (key.equals(getString(R.string.pref_snapshot_format_key))) {
            ListPreference fmtPref = (ListPreference) findPreference(getString(R.string.pref_snapshot_format_key));
            ListPreference qualityPref = (ListPreference) findPreference(getString(R.string.pref_snapshot_quality_key));
            // Any format other than the PNG value counts as JPEG, so the quality list is enabled
            // for every non-PNG choice and disabled for PNG.
            boolean jpeg = !fmtPref.getValue().equals(getString(R.string.snapshot_png));
            qualityPref.setEnabled(jpeg);
            super.updateSummary(key);
        }
        else {
            super.updateSummary(key);
        }
    }
}
