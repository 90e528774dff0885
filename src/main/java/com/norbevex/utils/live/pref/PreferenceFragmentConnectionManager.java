/*
 * Connection manager screen, rebuilt on every resume with a single entry that opens the connection
 * wizard. For that entry the click listener starts the wizard. For any other keyed preference it
 * stores the key in DataHolder under "edited_connection", the entry the connection editor reads
 * when it opens.
 */
package com.norbevex.utils.live.pref;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.norbevex.R;
import com.norbevex.utils.live.ConnectionWizard;
import com.norbevex.utils.live.DataHolder;

public class PreferenceFragmentConnectionManager extends PreferenceFragmentBase {
    public final String logTag = "ConnectionManager";
    public static final String addConnectionKey = "add_connection";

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
                return true;
            } else {
                // Returning false here lets the preference go on with its default click handling
                // after the key is recorded.
                DataHolder.getInstance().save("edited_connection", key);
            }

            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_dummy);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing first keeps repeated resumes from stacking duplicate add entries.
        final PreferenceScreen screen = this.getPreferenceScreen();
        screen.removeAll();

        Context ctx = this.getCtx();

        Preference addConnection = new Preference(getCtx());
        addConnection.setTitle(getString(R.string.pref_add_connection_title));
        addConnection.setKey(addConnectionKey);
        addConnection.setOnPreferenceClickListener(clickListener);
        addConnection.setPersistent(false);

        screen.addPreference(addConnection);
    }


}
