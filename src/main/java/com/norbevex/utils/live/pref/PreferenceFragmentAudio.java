/*
 * Audio settings screen that fits the sample-rate and channel-count choices to what the device's
 * audio encoder reports, and switches inputs when Bluetooth audio is turned on. onCreate loads the
 * preference XML and queries a temporary encoder. It then rebuilds both lists, resetting stored
 * values the encoder does not support, and finally refreshes summaries and applies the Bluetooth
 * state. Changing the Bluetooth preference later re-applies that state and shows a help dialog
 * when it is switched on.
 */
package com.norbevex.utils.live.pref;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;

import androidx.appcompat.app.AlertDialog;

import com.norbevex.R;
import com.norbevex.utils.live.SettingsUtils;
import com.dorsara.libstream.AudioEncoder;

public final class PreferenceFragmentAudio extends PreferenceFragmentBase {
    /**
     * These are the fallbacks used when no encoder can be created: a single 44100 Hz rate and mono
     * input.
     */
    public int[] sampleRates = {44100};
    public int channelCount = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_audio);

        // The encoder is created only to read its capabilities and is released right after.
        AudioEncoder audioEncoder = AudioEncoder.createAudioEncoder();
        if (audioEncoder != null) {
            sampleRates = audioEncoder.getSupportedSampleRates();
            channelCount = audioEncoder.getMaxInputChannelCount();
            audioEncoder.release();
        }

        // The lists are rebuilt before updateAll so that the summaries are computed from the
        // corrected values.
        updateSampleRateOptions();
        updateChannelCountOptions();

        updateAll();
        updateBluetoothState(SettingsUtils.useBluetooth(getActivity()));
    }

    private void updateChannelCountOptions() {
        final ListPreference listPreference = (ListPreference) findPreference(getString(R.string.channel_count_key));

        String[] entries;
        String[] values;

        // Stereo is offered only when the encoder accepts more than one input channel. Any count
        // above two still yields just the 1 and 2 choices.
        if (channelCount > 1) {
            entries = new String[]{
                    "1",
                    "2"
            };
            values = new String[]{
                    "1",
                    "2"
            };

        } else {
            entries = new String[]{
                    "1"
            };
            values = new String[]{
                    "1"
            };
        }

        boolean valueFound = false;

        String value = listPreference.getValue();
        for (String numLabel : values) {
            if (numLabel.equals(value)) {
                valueFound = true;
                break;
            }
        }

        listPreference.setEntries(entries);
        listPreference.setEntryValues(values);

        // A stored value outside the new list is reset to the first value, for example "2" with
        // channelCount 1 becomes "1". This keeps the list from holding a value it cannot show.
        if (!valueFound) {
            listPreference.setValue(values[0]);
        }

        listPreference.setSummary(listPreference.getEntry());
    }


    private void updateSampleRateOptions() {
        final ListPreference listPreference = (ListPreference) findPreference(getString(R.string.sample_rate_key));

        // With no reported rates, the entries loaded from XML are kept and only the summary is
        // refreshed.
        if (sampleRates == null || sampleRates.length == 0) {
            listPreference.setSummary(listPreference.getEntry());
            return;
        }

        final String[] entries = new String[sampleRates.length];
        final String[] entryValues = new String[sampleRates.length];

        boolean valueFound = false;
        String sampleRate = listPreference.getValue();

        for (int i = 0; i < sampleRates.length; ++i) {
            entries[i] = Integer.toString(sampleRates[i]);
            entryValues[i] = Integer.toString(sampleRates[i]);
            if (entryValues[i].equals(sampleRate)) {
                valueFound = true;
            }
        }

        listPreference.setEntries(entries);
        listPreference.setEntryValues(entryValues);

        // For example, rates {44100, 48000} with a stored "22050" leave valueFound false, so
        // "44100" becomes the selected rate.
        if (!valueFound) {
            listPreference.setValue(entries[0]);
        }

        listPreference.setSummary(listPreference.getEntry());
    }

    private void showBluetoothHelp() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage(getString(R.string.bluetooth_help));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        super.onSharedPreferenceChanged(preferences, key);
        // Only the Bluetooth key needs extra handling here; the base class call above handles the
        // rest.
        if (key.equals(getString(R.string.bluetooth_key))) {
            boolean bluetooth = SettingsUtils.useBluetooth(getActivity());
            updateBluetoothState(bluetooth);
            if (bluetooth) {
                showBluetoothHelp();
            }
        }
    }

    @Override
    public void updateSummary(final String key) {
        // The two source lists are excluded from the base summary update, so they keep whatever
        // summary they already have.
        if (!key.equals(getString(R.string.pref_audio_src_key)) &&
                !key.equals(getString(R.string.bluetooth_src_key))) {
            super.updateSummary(key);
        }
    }

    /**
     * Bluetooth input and the local input settings exclude each other. With Bluetooth on, channel
     * count, sample rate and audio source are disabled and only the Bluetooth source list is
     * enabled; with it off, the reverse applies.
     */
    private void updateBluetoothState(boolean bluetooth) {
        ListPreference channel_count = (ListPreference) findPreference(getString(R.string.channel_count_key));
        ListPreference sample_rate = (ListPreference) findPreference(getString(R.string.sample_rate_key));
        ListPreference audio_source = (ListPreference) findPreference(getString(R.string.pref_audio_src_key));
        ListPreference bluetooth_source = (ListPreference) findPreference(getString(R.string.bluetooth_src_key));

        channel_count.setEnabled(!bluetooth);
        sample_rate.setEnabled(!bluetooth);
        audio_source.setEnabled(!bluetooth);
        bluetooth_source.setEnabled(bluetooth);
    }
}
