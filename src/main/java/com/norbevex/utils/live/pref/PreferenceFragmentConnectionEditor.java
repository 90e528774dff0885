/*
 * Edit screen for one connection, built in code instead of from XML. onCreate reads the
 * "edited_connection" entry from DataHolder, which the connection manager's click listener stores,
 * and closes the activity if none is present. It then adds non-persistent items for name, URL and
 * mode, adds login and password items only when both credentials are set, and ends with a delete
 * item. Each edit is written straight into the matching connection field and saved at once.
 * Deleting asks for confirmation, then removes the connection and closes the activity.
 */
package com.norbevex.utils.live.pref;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.InputType;

import androidx.appcompat.app.AlertDialog;

import com.norbevex.R;
import com.norbevex.utils.live.Connection;
import com.norbevex.utils.live.DataHolder;
import com.dorsara.libstream.Streamer;

public class PreferenceFragmentConnectionEditor extends PreferenceFragmentBase {
    public final String logTag = "ConnectionEditor";
    /**
     * These keys tie each built preference to its branch in changeListener, so they must stay
     * unique within this screen.
     */
    public final String nameKey = "name";
    public final String urlKey = "url";
    public final String modeKey = "mode";
    public final String deleteKey = "delete";
    public final String usernameKey = "username";
    public final String passwordKey = "password";

    public Connection connection;

    /**
     * One listener serves every editable item. Empty text is rejected by returning false, which
     * keeps the previous value. Otherwise the matching connection field is updated, the visible
     * title or summary is refreshed, and the connection is saved immediately.
     */
    public Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(final Preference preference, final Object newValue) {
            String newText = (String) newValue;
            if (newText.isEmpty()) {
                return false;
            }

            String key = preference.getKey();

            switch (key) {
                case nameKey:
                    connection.name = newText;
                    findPreference(nameKey).setTitle(connection.name);
                    // The delete item's title embeds the name, so it is refreshed together with
                    // the name item.
                    findPreference(deleteKey).setTitle(String.format(getString(R.string.delete_connection), connection.name));
                    connection.save();
                    break;
                case urlKey:
                    connection.url = newText;
                    findPreference(urlKey).setSummary(connection.url);
                    connection.save();
                    break;
                case modeKey:
                    // Mode values are parsed as integers and used directly as an index into the
                    // entries, so mode_values must run 0, 1, 2 and so on in entry order. For
                    // example, value "1" shows entries[1] as the summary.
                    int mode = Integer.parseInt(newText);
                    connection.mode = mode;
                    ListPreference listPreference = (ListPreference)findPreference(modeKey);
                    CharSequence[] strings = listPreference.getEntries();
                    CharSequence mode_name = strings[mode];
                    listPreference.setSummary(mode_name);
                    connection.save();
                    break;
                case usernameKey:
                    connection.username = newText;
                    findPreference(usernameKey).setSummary(connection.username);
                    connection.save();
                    break;
                case passwordKey:
                    connection.password = newText;
                    // Every character becomes an asterisk, so "abc" shows as "***" and only the
                    // length shows.
                    findPreference(passwordKey).setSummary(connection.password.replaceAll(".", "*"));
                    connection.save();
                    break;
            }
            return true;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_dummy);

        final PreferenceScreen screen = this.getPreferenceScreen();
        screen.removeAll();

        // Returning right after finish() avoids building items for a screen that is closing.
        Object obj = DataHolder.getInstance().retrieve("edited_connection");
        if (obj == null) {
            this.getActivity().finish();
            return;
        }

        String key = (String) obj;

        Context ctx = this.getCtx();

        // connection name
        EditTextPreference namePreference = new EditTextPreference(ctx);
        namePreference.setKey(nameKey);
        namePreference.setOnPreferenceChangeListener(this.changeListener);
        // The name doubles as the item title, so that row shows the connection name instead of a
        // label.
        namePreference.setTitle(connection.name);
        namePreference.setText(connection.name);
        namePreference.setPersistent(false);
        screen.addPreference(namePreference);

        {
        // connection url
        EditTextPreference preference = new EditTextPreference(ctx);
        preference.setKey(urlKey);
        preference.setOnPreferenceChangeListener(this.changeListener);
        preference.setTitle(R.string.connection_url);
        preference.setText(connection.url);
        preference.setSummary(connection.url);
        preference.setPersistent(false);
        screen.addPreference(preference);
        }

        {
        // connection mode
        ListPreference preference = new ListPreference(ctx);
        preference.setKey(modeKey);
        preference.setOnPreferenceChangeListener(this.changeListener);
        preference.setTitle(R.string.connection_mode);
        preference.setEntryValues(R.array.mode_values);
        preference.setEntries(R.array.mode_entries);
        preference.setPersistent(false);
        // setValueIndex takes the stored mode as a position in the entry list, which matches the
        // index use in changeListener.
        preference.setValueIndex(connection.mode);
        preference.setSummary(preference.getEntry());
        screen.addPreference(preference);
        }

        {
        // connection login
        if ((connection.username != null) && (!connection.username.isEmpty())) {
            if ((connection.password != null) &&( !connection.password.isEmpty())) {
                namePreference.setSummary(String.format(this.getString(R.string.auth_type),
                        Streamer.AUTH.values()[connection.auth]));
                EditTextPreference preference = new EditTextPreference(ctx);
                preference.setKey(usernameKey);
                preference.setOnPreferenceChangeListener(this.changeListener);
                preference.setTitle(R.string.connection_login);
                preference.setText(connection.username);
                preference.setSummary(connection.username);
                preference.setPersistent(false);
                screen.addPreference(preference);

                {
                preference = new EditTextPreference(ctx);
                preference.setKey(passwordKey);
                preference.setOnPreferenceChangeListener(this.changeListener);
                preference.setTitle(R.string.connection_password);
                preference.setText(connection.password);
                // The password input type masks the text while it is being edited, matching the
                // masked summary.
                preference.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                preference.setSummary(connection.password.replaceAll(".", "*"));
                preference.setPersistent(false);
                screen.addPreference(preference);
                }

            }

        }
        }

        {
        // Delete connection

        Preference deleteConnection = new Preference(ctx);
        deleteConnection.setKey(deleteKey);
        deleteConnection.setTitle(String.format(getString(R.string.delete_connection), connection.name));
        deleteConnection.setPersistent(false);
        deleteConnection.setOnPreferenceClickListener(deleteClickListener);
        screen.addPreference(deleteConnection);
        }
    }

    /**
     * Returning true after showing the dialog marks the click as handled. Only the yes button
     * deletes the connection and finishes the activity; no or cancel leaves everything unchanged.
     */
    public Preference.OnPreferenceClickListener deleteClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(final Preference preference) {
            String key = preference.getKey();
            if (key == null) {
                return false;
            }

            if (key.equals(deleteKey)) {
                String message = String.format(getString(R.string.delete_connection_cnf_text), connection.name);

                new AlertDialog.Builder(getCtx(), R.style.AlertDialogStyle)
                        .setTitle(R.string.delete_connection_cnf_title)
                        .setMessage(message)
                        .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                connection.delete();
                                PreferenceFragmentConnectionEditor.this.getActivity().finish();
                            }
                        })
                        .setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // NOP
                            }
                        })
                        .setCancelable(true)
                        .show();

                return true;
            }

            return false;
        }
    };
}
