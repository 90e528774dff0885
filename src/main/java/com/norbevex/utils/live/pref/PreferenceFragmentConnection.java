/*
 * Top-level connections screen, rebuilt on every resume with one entry that opens the connection
 * wizard and a sub-screen that hosts the connection manager fragment. It also defines a change
 * listener for connection checkboxes. Once three of them are checked, that listener disables the
 * remaining unchecked ones.
 */
package com.norbevex.utils.live.pref;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import com.norbevex.R;
import com.norbevex.utils.live.Connection;
import com.norbevex.utils.live.ConnectionWizard;

public final class PreferenceFragmentConnection extends PreferenceFragmentBase {
    public static final String addConnectionKey = "add_connection";
    /**
     * This runs before the checkbox state changes, so the loop counts the old states and the count
     * is then adjusted by the new value: checking adds one and unchecking removes one. A
     * preference without a key has its change rejected by returning false.
     */
    public Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(final Preference preference, final Object newValue) {
            String key = preference.getKey();
            if (key == null) {
                return false;
            }
            String changeInfo = "Change: " + key;

            PreferenceScreen preferenceScreen = getPreferenceScreen();
            ListAdapter listAdapter = preferenceScreen.getRootAdapter();

            final int count = listAdapter.getCount();

            int checkedCount = 0;

            for (int i = 0; i < count; ++i) {
                Object item = listAdapter.getItem(i);
                if (item instanceof CheckBoxPreference) {
                    if (((CheckBoxPreference) item).isChecked()) {
                        ++checkedCount;
                    }
                }
            }

            boolean active = (Boolean) newValue;

            if (active) {
                ++checkedCount;
            } else {
                --checkedCount;
            }

            Connection connection = new Connection("", "");
            connection.active = active;
            connection.save();

            String checkedInfo = "Checked: " + checkedCount;

            for (int i = 0; i < count; ++i) {
                Object item = listAdapter.getItem(i);
                if (item instanceof CheckBoxPreference) {
                    CheckBoxPreference cb = (CheckBoxPreference) item;

                    // Below three checked, every checkbox is re-enabled. At three or more, only
                    // boxes that are unchecked and are not the one being changed get disabled. For
                    // example, with two checked and a third being checked, checkedCount is 3, so
                    // every other unchecked box becomes disabled.
                    if (checkedCount < 3) {
                        cb.setEnabled(true);
                    } else if (!cb.isChecked() && !key.equals(cb.getKey())) {
                        cb.setEnabled(false);
                    }
                }
            }

            return true;
        }
    };
    public Preference.OnPreferenceClickListener clickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            if (key == null) {
                return false;
            }

            if (key.equals(addConnectionKey)) {
                Intent intent = new Intent(getActivity(), ConnectionWizard.class);
                startActivity(intent);
            }

            // Returning false even after starting the wizard leaves the click to the default
            // handling.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_dummy);
    }

    /**
     * Rebuilding on each resume means the screen reflects what was done in the wizard or the
     * manager when the user comes back. removeAll first drops whatever pref_dummy or the previous
     * resume added.
     */
    @Override
    public void onResume() {
        super.onResume();

        final PreferenceScreen screen = this.getPreferenceScreen();
        screen.removeAll();

        Context ctx = this.getCtx();

        Preference addConnection = new Preference(ctx);
        addConnection.setTitle(getString(R.string.pref_add_connection_title));
        addConnection.setKey(addConnectionKey);
        addConnection.setOnPreferenceClickListener(clickListener);
        // These entries act as actions only, so they are non-persistent and store nothing in
        // shared preferences.
        addConnection.setPersistent(false);

        screen.addPreference(addConnection);

        PreferenceScreen connManager = getPreferenceManager().createPreferenceScreen(ctx);
        // Tapping this sub-screen opens the fragment named here instead of a nested preference
        // list.
        connManager.setFragment(PreferenceFragmentConnectionManager.class.getName());
        connManager.setTitle(getString(R.string.pref_connection_manager_title));
        connManager.setPersistent(false);
        screen.addPreference(connManager);
    }
}
