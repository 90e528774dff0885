/*
 * Fetches update info once per instance and acts on it: building the manager sends the request,
 * and the reply updates stored app flags and then offers the update. Gson parses the reply into
 * UpdateInfoResult. A file URL is downloaded on a background thread before the user is told, while
 * a store URL is offered at once. Offering means either a local "update event" broadcast for the
 * header-ad kind or starting AppUpdateActivity. NetworkManager must be initialized first, and
 * dispose lets a later init send a fresh request.
 */
package com.garrinix.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garrinix.app.AppUpdateActivity;
import com.garrinix.app.SabaApp;
import com.garrinix.model.server.UpdateInfoResult;
import com.garrinix.util.AppUtils;
import com.garrinix.util.DeviceInfo;
import com.norbevex.model.User;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateManager implements SabaRequestListener {

    public static UpdateManager instance;

    public Context context;
    public Requestable requestable;

    public UpdateManager(Context context, Requestable requestable) {
        this.context = context;
        this.requestable = requestable;
        // On a disk-cache hit addToRequestQueue delivers synchronously, so onResponse may run
        // here, before init has stored the instance.
        requestUpdateInfo();
    }

    /**
     * Creates the manager once, which requests the update info; later calls return the same instance.
     *
     * @param context  context used for requests, broadcasts and starting activities.
     * @param requestable the request describing the update info call.
     * @return the instance of manager
     */
    public static UpdateManager init(Context context, Requestable requestable) {
        if (instance == null) {
            instance = new UpdateManager(context, requestable);
        }

        return instance;
    }

    /**
     * Only clears the reference; a request already sent still reports to the old instance.
     */
    public static void dispose(){
        instance = null;
    }

    @Override
    public Integer[] getRequestTags() {
        return new Integer[0];
    }

    @Override
    public void onErrorResponse(Requestable requestType, VolleyError error) {
        // Errors are only printed; nothing is offered to the user.
        error.printStackTrace();
    }

    @Override
    public void onResponse(Requestable requestType, Object response) {
        // The JSONObject is turned back into text so Gson can map it.
        UpdateInfoResult result = new Gson().fromJson(response.toString(), UpdateInfoResult.class);
        if (result != null && result.update != null) {
            UpdateInfoResult.UpdateInfo mUpdateInfo = result.update;
            UpdateInfoResult.AppConfig appConfig = mUpdateInfo.getAppConfig();
            SharedPreferences globalSharedPref = SabaApp.getInstance().getGlobalSharedPref();
            SharedPreferences.Editor editor = globalSharedPref.edit();
            editor.putBoolean("qra", appConfig.isQrEnable());
            editor.putBoolean("tve", appConfig.isTvEnable());
            editor.putBoolean("bse", appConfig.isBisphoneEnable());
            editor.putBoolean("pkge", appConfig.isPackageEnable());
            // The stored value is written only while it is empty, so the first non-empty one
            // received is kept.
            if(globalSharedPref.getString("afcn", "").equals("")) {
                editor.putString("afcn", appConfig.getAFCN());
            }
            // commit writes synchronously on this thread before the broadcasts go out.
            editor.commit();
            // A clear event goes out before any new offer, even when the reply has no URL at all.
            broadcastClearUpdate();
            // A file URL takes precedence over a store URL; with neither, only the flags and the
            // clear event happen.
            if (!TextUtils.isEmpty(mUpdateInfo.getFile_url())) {
                downloadUpdate(mUpdateInfo);

            } else if (!TextUtils.isEmpty(mUpdateInfo.getStore_url())) {
                if (mUpdateInfo.isHeaderAdType()) {
                    sendUpdateBroadcast(mUpdateInfo);
                } else {
                    openUpdateActivity(mUpdateInfo);
                }
            }
        }
    }

    private void broadcastClearUpdate() {
        Intent intent = new Intent("update event");
        intent.putExtra("extra_update_clear", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void requestUpdateInfo() {
        // User name and token are empty strings when nobody is logged in; with the version name
        // they form the params, so each user and version gets its own cache file.
        final RequestManager requestManager = new RequestManager<>(requestable, this,
                User.getCurrentUser() != null ? User.getCurrentUser().getUserName() : "",
                User.getCurrentUser() != null ? User.getCurrentUser().getTokan() : "",
                AppUtils.getVersionName(context));
        NetworkManager.getInstance().addToRequestQueue(requestManager);
    }

    private void downloadUpdate(final UpdateInfoResult.UpdateInfo info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The name is the URL's last path segment appended to the downloads directory
                    // string as is, so a URL ending in /dl/app.apk gives that directory followed
                    // by app.apk.
                    File file = new File(DeviceInfo.getInstance().getDownloadsDirectory(null, false) + Uri.parse(info.getFile_url()).getLastPathSegment());
                    // download only when the file is missing or incomplete
                    if (!file.exists() || file.length() != info.getFile_size()) {
                        URL url = new URL(info.getFile_url());
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        InputStream in = new BufferedInputStream(url.openStream());
                        try {
                            OutputStream out = new FileOutputStream(DeviceInfo.getInstance().getDownloadsDirectory(null, false) + Uri.parse(info.getFile_url()).getLastPathSegment());
                            try {
                                // Copies in 1024-byte chunks until read returns -1 at the end of
                                // the stream.
                                byte data[] = new byte[1024];
                                int count;
                                while ((count = in.read(data)) != -1) {
                                    out.write(data, 0, count);
                                }
                                out.flush();
                            } finally {
                                out.close();
                            }
                        } finally {
                            in.close();
                        }
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread of the context, which must be an Activity;
                            // this is reached even when the file was already complete.
                            if (info.isHeaderAdType()) {
                                sendUpdateBroadcast(info);
                            } else {
                                openUpdateActivity(info);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a context that is not an Activity, is only printed,
                    // and no offer is made.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void sendUpdateBroadcast(UpdateInfoResult.UpdateInfo mUpdateInfo) {
        Intent intent = new Intent("update event");
        // Receivers get the whole update info under this extra.
        intent.putExtra("eubc", mUpdateInfo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void openUpdateActivity(UpdateInfoResult.UpdateInfo info) {
        Intent intent = new Intent(context, AppUpdateActivity.class);
        intent.putExtra("ERP", info);
        context.startActivity(intent);
    }
}
