package com.norbevex.utils.live;

import android.preference.PreferenceActivity;

import com.norbevex.R;
import com.norbevex.utils.live.pref.PreferenceFragmentBase;

import java.util.List;

/**
 * Live broadcast settings: the headers list the audio, video, record, connection and developer
 * screens.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.pref_headers, target);
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		return fragmentName.startsWith(PreferenceFragmentBase.class.getPackage().getName());
	}
}
