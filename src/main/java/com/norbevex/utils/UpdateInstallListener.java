package com.norbevex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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
		String address = intent.getStringExtra(EXTRA_UPDATE_ADDRESS);
		Uri fileUri = Uri.fromFile(new File(address));
		Intent intentInstall = new Intent(Intent.ACTION_VIEW);
		intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentInstall.setDataAndType(fileUri, "application/vnd.android.package-archive");
		context.startActivity(intentInstall);
	}
}
