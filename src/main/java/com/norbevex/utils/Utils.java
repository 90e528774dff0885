/*
 * Wraps a string as a multipart/form-data request body, and performs a one-time device
 * registration. The registration logs a custom event carrying a package's version details, then
 * sets a flag in default shared preferences so later calls skip it.
 */
package com.norbevex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Utils {
	public static final String MULTIPART_FORM_DATA = "multipart/form-data";
	public static final String KEY_REGISTRATION_EVENT = "key_registration_event";

	@NonNull
	public static RequestBody createPartFromString(String descriptionString) {
		// The string becomes the part body, with multipart/form-data as its media type.
		return RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), descriptionString);
	}


	public static void registerDevice(Context context) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
				context);
		boolean registrationDone = prefs.getBoolean(KEY_REGISTRATION_EVENT, false);

		if (!registrationDone) {
			// These defaults are kept when the package lookup throws, for example if the package
			// is not installed; the exception is swallowed and the event is still logged.
			String version = "0";
			int code = 0;
			try {
				PackageInfo pInfo =
						context.getPackageManager()
								.getPackageInfo("com.google.android.gms", 0);
				version = pInfo.versionName;
				code = pInfo.versionCode;
			} catch (Exception e) {
			}

			Answers.getInstance()
					.logCustom(new CustomEvent(KEY_REGISTRATION_EVENT).putCustomAttribute("c", code)
							.putCustomAttribute("n", version));
			// The flag is written only after the event is logged, and apply saves it
			// asynchronously.
			PreferenceManager.getDefaultSharedPreferences(context)
					.edit()
					.putBoolean(KEY_REGISTRATION_EVENT, true)
					.apply();

		}

	}

}
