/*
 * Receives a broadcast carrying a file path in EXTRA_UPDATE_ADDRESS and starts the ACTION_VIEW
 * intent that UpdateHandler builds for that file.
 */
package com.norbevex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class UpdateInstallListener extends BroadcastReceiver {

	public static final String EXTRA_UPDATE_ADDRESS =
			"extra_update_address";
	public static final String ACTION_INSTALL_UPDATE =
			"aparat.action.install.update";

	public UpdateInstallListener() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// If the extra is missing, this yields null, and new File(null) throws a
		// NullPointerException.
		String address = intent.getStringExtra(EXTRA_UPDATE_ADDRESS);
		Intent intentInstall = UpdateHandler.INSTANCE.getUpdateIntent(new File(address), context, Intent.ACTION_VIEW);
		// NEW_TASK is required because the activity is started from a receiver's context rather
		// than from an Activity.
		intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentInstall);
	}
}
