/*
 * Base for the live settings fragments. While resumed, it listens to the shared preferences and
 * rewrites the summary of each changed preference from its current value. updateAll walks the
 * whole screen, nested groups included, to fill every summary at once. enableAll switches the
 * top-level preferences on or off.
 */
package com.norbevex.utils.live.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

/**
 * Base of the live settings screens: a changed preference gets its value as summary.
 */
public class PreferenceFragmentBase extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Returns the hosting activity, which is null while the fragment is detached.
     */
    public Context getCtx() {
        return getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only between onResume and onPause, so changes made while the
        // screen is hidden leave summaries stale until updateAll runs.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        updateSummary(key);
    }

    /**
     * A list shows its selected entry, a text field its text; other preferences keep their summary.
     */
    public void updateSummary(String key) {
        // A key with no preference on this screen gives null, and nothing changes.
        Preference preference = findPreference(key);
        if (preference instanceof ListPreference) {
            preference.setSummary(((ListPreference) preference).getEntry());
        } else if (preference instanceof EditTextPreference) {
            preference.setSummary(((EditTextPreference) preference).getText());
        }
    }

    public void updateAll() {
        updateGroup(getPreferenceScreen());
    }

    private void updateGroup(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                // Recurses into categories and nested screens, and skips preferences without a
                // key, since findPreference needs one.
                updateGroup((PreferenceGroup) preference);
            } else if (preference.getKey() != null) {
                updateSummary(preference.getKey());
            }
        }
    }

    void enableAll(boolean enable) {
        PreferenceGroup screen = getPreferenceScreen();
        // Only the direct children of the screen are visited; preferences nested in groups are not
        // set one by one.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            screen.getPreference(i).setEnabled(enable);
        }
    }
}
