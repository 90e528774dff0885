/*
 * Reacts to a package broadcast whose data equals package: followed by this app's own package
 * name. It then clears the stored update retry count and download location, and deletes the
 * downloaded file if it still exists. Broadcasts about other packages, or with no data, are
 * ignored.
 */
package com.norbevex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garrinix.util.Prefs;

import java.io.File;

import timber.log.Timber;

public class UpgradeListener extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Uri data = intent.getData();
		Timber.d("onReceive, packageName:[%s]", data);
		if (data != null && ("package:" + context.getPackageName()).equals(
				data.toString())) {
			// The path must be read before the keys below are removed, since it comes from the
			// location key.
			File downloadedFile = new File(Prefs.getString("key_update_download_location", ""));
			Prefs.remove("key_update_retry_count");
			Prefs.remove("key_update_download_location");
			if (downloadedFile.exists()) {
				try {
					downloadedFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
