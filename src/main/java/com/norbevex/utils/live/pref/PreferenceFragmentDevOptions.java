/*
 * Developer options screen loaded from prefs_developer. updateAll sets which options can be
 * changed, based on the Android API level and the master developer-options checkbox. It runs at
 * creation and again whenever a summary update arrives for a key present on this screen. Changing
 * the master switch, Camera2, OpenGL camera or horizon grid shows a restart notice, and clicking
 * the help item shows a help dialog before the normal click handling.
 */
package com.norbevex.utils.live.pref;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import androidx.appcompat.app.AlertDialog;

import com.norbevex.R;

public final class PreferenceFragmentDevOptions extends PreferenceFragmentBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.prefs_developer);
        updateAll();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        // The help dialog is shown in addition to the default tree-click handling below, not
        // instead of it.
        if (preference.getKey().equals(getString(R.string.pref_devopts_help_key))) {
            showHelpDialog();
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void updateSummary(final String key) {
        // Keys not present on this screen are ignored, so they trigger neither the re-evaluation
        // nor a dialog.
        if (findPreference(key) == null) {
            return;
        }
        updateAll();

        // Only these four keys trigger the restart dialog; other options on this screen just
        // re-run updateAll.
        if (key.equals(getString(R.string.pref_devopts_key)) ||
                key.equals(getString(R.string.pref_camera2_key)) ||
                key.equals(getString(R.string.pref_opengl_key)) ||
                key.equals(getString(R.string.pref_horizon_key))) {
            showRestartDialog();
        }
    }

    @Override
    public void updateAll() {

        final CheckBoxPreference devopts = (CheckBoxPreference) findPreference(getString(R.string.pref_devopts_key));

        final CheckBoxPreference opengl_camera = (CheckBoxPreference) findPreference(getString(R.string.pref_opengl_key));
        final CheckBoxPreference camera2 = (CheckBoxPreference) findPreference(getString(R.string.pref_camera2_key));
        final CheckBoxPreference horizon_grid = (CheckBoxPreference) findPreference(getString(R.string.pref_horizon_key));
        final EditTextPreference max_buffer_items = (EditTextPreference) findPreference(getString(R.string.max_buffer_items_key));
        final CheckBoxPreference allow_4k = (CheckBoxPreference) findPreference(getString(R.string.pref_allow_4k_key));

        int sdk_version = Build.VERSION.SDK_INT;

        // Below API 18 (JELLY_BEAN_MR2) the screen calls enableAll(false), and none of the
        // per-option rules below apply. Camera2 also needs API 21: on older releases it is forced
        // unchecked and disabled, so an earlier setting cannot leave it on.
        if (sdk_version < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            enableAll(false);
        } else {
            if (sdk_version < Build.VERSION_CODES.LOLLIPOP) {
                camera2.setChecked(false);
                camera2.setEnabled(false);
            } else {
                camera2.setEnabled(devopts.isChecked());
            }
            opengl_camera.setEnabled(devopts.isChecked());
            // The horizon grid depends on both the master switch and the OpenGL camera, so
            // developer options on with OpenGL off keeps it disabled.
            horizon_grid.setEnabled(devopts.isChecked() && opengl_camera.isChecked());
            max_buffer_items.setEnabled(devopts.isChecked());
            allow_4k.setEnabled(devopts.isChecked());
        }
    }

    private void showRestartDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getString(R.string.devopts_restart_title));
        alertDialog.setMessage(getString(R.string.devopts_restart_info));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.show();
    }

    private void showHelpDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage(getString(R.string.devopts_help));
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.show();
    }


}
