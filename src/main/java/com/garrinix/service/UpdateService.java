/*
 * Downloads an app update APK in a started service and reports progress by notification, by an
 * optional local broadcast and to an optional listener set through LocalBinder. Builder packs the
 * URL and options into an Intent. On the first start only, onStartCommand reads them, prepares the
 * notification and broadcast, then runs DownloadApk, an AsyncTask that holds the service weakly.
 * The task reuses a saved file of matching size and signature; otherwise it downloads and keeps
 * the file only if it is signed like the installed app. A path result leads to showSuccess, null
 * to showError, and both stop the service.
 */
package com.garrinix.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.github.pwittchen.prefser.library.Prefser;
import com.garrinix.R;
import com.garrinix.model.UpdateEvent;
import com.garrinix.util.Prefs;
import com.norbevex.utils.Constants;
import com.norbevex.utils.UpdateHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import timber.log.Timber;

public class UpdateService extends Service {

    public static final String TAG = "UpdateService";
    /**
     * Action of the local broadcasts, sent only when the start intent asked for them; each one
     * carries EXTRA_STATUS and EXTRA_PROGRESS.
     */
    public static final String ACTION_UPDATE_APP = "me.shenfan.UPDATE_APP";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_PROGRESS = "progress";

    /**
     * Values of EXTRA_STATUS. PREPARING is also sent with every progress step, so only SUCCESS and
     * ERROR mark the end of a download.
     */
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_PREPARING = 0;

    /**
     * Every state reuses this id, so each notify replaces the previous notification instead of
     * adding another.
     */
    private static final int NOTIFICATION_ID = 0;

    /**
     * Marks "no icon chosen"; Builder.start replaces it with the app icon before the intent is
     * sent.
     */
    public static final int DEFAULT_ICON_RES_ID = -1;

    /**
     * Default progress step, also used as the format argument in showPreparing and as the progress
     * value of the preparing broadcast.
     */
    public static final int DEFAULT_UPDATE_PROGRESS = 1;

    /**
     * Extra keys shared by Builder.start, which writes them, and onStartCommand, which reads them;
     * both must use the same names.
     */
    private static final String KEY_DOWNLOAD_URL = "downloadUrl";

    private static final String KEY_ICON_RES_ID = "icoResId";

    private static final String KEY_ICON_SMALL_RES_ID = "icoSmallResId";

    private static final String KEY_UPDATE_PROGRESS = "updateProgress";

    private static final String KEY_STORE_DIR = "storeDir";

    private static final String KEY_DOWNLOAD_NOTIFICATION_FLAG = "downloadNotificationFlag";

    private static final String KEY_SUCCESS_NOTIFICATION_FLAG = "downloadSuccessNotificationFlag";

    private static final String KEY_ERROR_NOTIFICATION_FLAG = "downloadErrorNotificationFlag";

    private static final String KEY_SEND_BROADCAST = "isSendBroadcast";

    /**
     * Public and static, so it is shared by every instance and by the download task; it starts as
     * true.
     */
    public static boolean debug = true;

    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;

    private DownloadApk downloadTask;

    private int iconResId;

    private int smallIconResId;

    private String downloadUrl;

    /**
     * Minimum gain in percent before a progress step is shown; Builder rejects values below 1.
     */
    private int progressStep;

    /**
     * Passed to NotificationCompat.Builder.setDefaults for the download, success and error
     * notifications in turn.
     */
    private int downloadNotificationFlag;

    private int successNotificationFlag;

    private int errorNotificationFlag;

    private boolean sendBroadcast;

    private Intent broadcastIntent;

    private LocalBroadcastManager broadcastManager;

    private UpdateProgressListener progressListener;

    /**
     * Created with the service, so onBind hands every client the same binder.
     */
    private LocalBinder binder = new LocalBinder();

    private String appName;

    private String storeDir;

    /**
     * Percent last shown by updateProgress; starts at 0.
     */
    private int lastProgress;

    /**
     * Set by the first usable start command and never cleared here, so later starts during this
     * instance's life do not launch a second download.
     */
    private boolean downloadStarted;

    private int startId;

    public static void enableDebug() {
        debug = true;
    }

    /**
     * Shares the saved APK as UpdateHandler does: a content URI from N on, a file URI below.
     * NEW_TASK is needed because the activity is started from outside an activity context.
     */
    private static Intent createInstallIntent(Context context, String fileLocation) {
        Intent intent = UpdateHandler.INSTANCE.getUpdateIntent(new File(fileLocation), context, Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static Intent createViewUrlIntent(String downloadUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static String getFileName(String downloadUrl) {
        if (downloadUrl == null || TextUtils.isEmpty(downloadUrl)) {
            return "noName.apk";
        } else {
            int index = downloadUrl.lastIndexOf("/");
            return downloadUrl.substring(index);
        }
    }

    /**
     * True only when the archive parses, has this app's package name and at least one signature,
     * and its signatures equal the installed package's in order and content. A missing file or a
     * null context gives false.
     */
    private static boolean isSignedAsApp(Context context, File apkFile) {
        if (context == null || !apkFile.exists()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * With external storage mounted, uses storeDir relative to the storage root if one was given,
     * or else an "update" folder in the external cache. Otherwise it uses an "update" folder in
     * the internal cache. The folder is created if it is missing.
     */
    private static File getDownloadDir(UpdateService service) {
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (service.storeDir != null) {
                file = new File(Environment.getExternalStorageDirectory(), service.storeDir);
            } else {
                file = new File(service.getExternalCacheDir(), "update");
            }
        } else {
            file = new File(service.getCacheDir(), "update");
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Clears the in-progress flag each time the service is created, so a value left from a
        // download that never finished is reset.
        Prefs.put("key_update_in_progress", false);

        // Read before any start command, because initNotification uses it for the channel name and
        // the titles.
        appName = getAppLabel();

        Timber.d("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("onStartCommand, startDownload[%b], intent:[%s]", downloadStarted, intent);
        // Null intents and every start after the first are ignored, so the download options come
        // only from the first intent.
        if (!downloadStarted && intent != null) {
            downloadStarted = true;
            downloadUrl = intent.getStringExtra(KEY_DOWNLOAD_URL);
            iconResId = intent.getIntExtra(KEY_ICON_RES_ID, -1);
            smallIconResId = intent.getIntExtra(KEY_ICON_SMALL_RES_ID, -1);
            storeDir = intent.getStringExtra(KEY_STORE_DIR);
            // The defaults match Builder's: -1 for the icons, 1 for the progress step and 0 for
            // the notification flags.
            progressStep = intent.getIntExtra(KEY_UPDATE_PROGRESS, 1);

            downloadNotificationFlag = intent.getIntExtra(KEY_DOWNLOAD_NOTIFICATION_FLAG, 0);
            errorNotificationFlag = intent.getIntExtra(KEY_ERROR_NOTIFICATION_FLAG, 0);
            successNotificationFlag = intent.getIntExtra(KEY_SUCCESS_NOTIFICATION_FLAG, 0);

            sendBroadcast = intent.getBooleanExtra(KEY_SEND_BROADCAST, false);

            if (debug) {
                Log.d(TAG, "downloadUrl: " + downloadUrl);
                Log.d(TAG, "icoResId: " + iconResId);
                Log.d(TAG, "icoSmallResId: " + smallIconResId);
                Log.d(TAG, "storeDir: " + storeDir);
                Log.d(TAG, "updateProgress: " + progressStep);
                Log.d(TAG, "downloadNotificationFlag: " + downloadNotificationFlag);
                Log.d(TAG, "downloadErrorNotificationFlag: " + errorNotificationFlag);
                Log.d(TAG, "downloadSuccessNotificationFlag: " + successNotificationFlag);
                Log.d(TAG, "isSendBroadcast: " + sendBroadcast);
            }

            this.startId = startId;
            // The notification and broadcast must exist before execute, because AsyncTask.execute
            // runs onPreExecute, and with it showPreparing, on this thread before it returns.
            initNotification();
            initBroadcast();
            downloadTask = new DownloadApk(this);
            downloadTask.execute(downloadUrl);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind, rather than onBind, when a client binds
        // again.
        return true;
    }

    public void setProgressListener(UpdateProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onDestroy() {

        Timber.d("onDestroy");

        // cancel(true) interrupts the background thread. A cancelled AsyncTask calls onCancelled
        // instead of onPostExecute, so neither showSuccess nor showError runs.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        if (progressListener != null){
            progressListener = null;
        }

        // With the intent gone, sendStatusBroadcast does nothing from here on.
        broadcastIntent = null;

        notificationBuilder = null;

        super.onDestroy();
    }

    public String getAppLabel() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    private void initBroadcast() {
        // Without the extra, broadcastManager and broadcastIntent stay null, which is why
        // sendStatusBroadcast checks both the flag and the intent first.
        if (sendBroadcast) {
            broadcastManager = LocalBroadcastManager.getInstance(this);
            broadcastIntent = new Intent(ACTION_UPDATE_APP);
        }
    }

    private void sendStatusBroadcast(int status, int progress) {
        if (sendBroadcast && broadcastIntent != null) {
            // The same intent is reused, so each send overwrites the previous status and progress
            // extras.
            broadcastIntent.putExtra(EXTRA_STATUS, status);
            broadcastIntent.putExtra(EXTRA_PROGRESS, progress);
            broadcastManager.sendBroadcast(broadcastIntent);
        }
    }

    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist from Android O on; IMPORTANCE_LOW shows the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(Constants.UPDATE_NOTIFICATION_ID, appName, NotificationManager.IMPORTANCE_LOW));
        }
        // The channel of the app's update notifications, also the install notification's
        notificationBuilder = new NotificationCompat.Builder(this, Constants.UPDATE_NOTIFICATION_ID);
        // Starts at 1 of 100 so the bar is visible before the first progress step.
        notificationBuilder.setContentTitle(getString(R.string.update_app_model_prepare, appName))
                .setWhen(System.currentTimeMillis())
                .setProgress(100, 1, false)
                .setSmallIcon(smallIconResId)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), iconResId))
                .setDefaults(downloadNotificationFlag);
    }

    private void showPreparing() {
        notificationBuilder.setContentTitle(appName);
        notificationBuilder.setContentText(getString(R.string.update_app_model_prepare, DEFAULT_UPDATE_PROGRESS));
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        sendStatusBroadcast(STATUS_PREPARING, DEFAULT_UPDATE_PROGRESS);
        if (progressListener != null) {
            progressListener.onStart();
        }
    }

    private void updateProgress(int progress) {
        // Shows a step only when the gain exceeds progressStep. With a step of 1 and a last value
        // of 0, 1 is skipped and 2 is shown, then 4, 6 and so on. The final 100 is shown only if
        // it clears the step.
        if (progress - lastProgress > progressStep) {
            lastProgress = progress;
            notificationBuilder.setProgress(100, progress, false);
            // The "%" is passed as a format argument, so the string resource decides where it
            // goes.
            notificationBuilder.setContentText(getString(R.string.update_app_model_progress, progress, "%"));
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            sendStatusBroadcast(STATUS_PREPARING, progress);
            if (progressListener != null) {
                progressListener.onProgress(progress);
            }
        }
    }

    private void showSuccess(String fileLocation) {
        // setProgress(0, 0, false) removes the bar from the notification.
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(getString(R.string.update_app_model_success));
        // Tapping the success notification opens the installer for the saved file.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, createInstallIntent(this, fileLocation), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setDefaults(successNotificationFlag);
        Notification notification = notificationBuilder.build();
        notification.contentIntent = contentIntent;
        notificationManager.notify(NOTIFICATION_ID, notification);
        sendStatusBroadcast(STATUS_SUCCESS, 100);
        if (progressListener != null) {
            progressListener.onSuccess();
        }
        // Marks a finished download in Prefser storage, separate from the location saved through
        // Prefs in onDownloadFinished.
        new Prefser(this).put("key_download_ready","1");
        // The notification posted with notify stays after the service stops.
        stopSelf();
    }

    private void showError() {
        // Tapping the error notification opens the download URL through ACTION_VIEW.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, createViewUrlIntent(downloadUrl), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentText(getString(R.string.update_app_model_error));
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setDefaults(errorNotificationFlag);
        Notification notification = notificationBuilder.build();
        notification.contentIntent = contentIntent;
        notificationManager.notify(NOTIFICATION_ID, notification);
        // A progress of -1 marks the error in broadcasts.
        sendStatusBroadcast(STATUS_ERROR, -1);
        if (progressListener != null) {
            progressListener.onError();
        }
        stopSelf();
    }

    /**
     * Static and holding only a weak reference, so the running task does not keep a destroyed
     * service from being collected. The callbacks that run on the main thread check the reference
     * for null.
     */
    static class DownloadApk extends AsyncTask<String, Integer, String> {

        private WeakReference<UpdateService> serviceRef;

        public DownloadApk(UpdateService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Timber.d("onPreExecute");

            // Runs on the main thread before the download, so the in-progress flag is set before
            // any bytes arrive.
            Prefs.put("key_update_in_progress", true);

            UpdateService service = serviceRef.get();
            if (service != null) {
                service.showPreparing();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            Timber.d("doInBackground");

            String downloadUrl = params[0];

            File file = new File(getDownloadDir(serviceRef.get()), getFileName(downloadUrl));

            if (debug) {
                Log.d(TAG, "download url is " + downloadUrl);
                Log.d(TAG, "download apk cache at " + file.getAbsolutePath());
            }

            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }

            HttpURLConnection httpConnection = null;
            InputStream isStream = null;
            FileOutputStream fos = null;

            try {
                URL url = new URL(downloadUrl);
                httpConnection = (HttpURLConnection) url.openConnection();
                // Allows 20 s for connecting and 20 s for each read. A timeout throws, is caught
                // below, and the task returns null.
                httpConnection.setConnectTimeout(20000);
                httpConnection.setReadTimeout(20000);

                if (debug) {
                    Log.d(TAG, "download status code: " + httpConnection.getResponseCode());
                }

                // Any status other than 200 returns null, which leads to showError.
                if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }

                // Is -1 when the server sends no length. In that case the size check below never
                // matches an existing file, and the published progress stays at 0.
                int fileSize = httpConnection.getContentLength();

                // A file of the same size, signed like this app, is taken as already downloaded
                boolean needDownload = true;
                if (file.exists()) {
                    if (fileSize == file.length() && isSignedAsApp(serviceRef.get(), file)) {
                        needDownload = false;
                    } else {
                        file.delete();
                    }
                }

                if (!needDownload) {
                    return file.getAbsolutePath();
                } else {
                    file.createNewFile();
                }

                isStream = httpConnection.getInputStream();
                fos = new FileOutputStream(file, false);

                int downLoadFileSize = 0;
                int fileNread;
                byte[] buffer = new byte[4096];

                // read returns -1 at the end of the stream; a 0-byte read would also stop the
                // loop.
                while ((fileNread = isStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, fileNread);
                    // The percent uses long math, so large files don't overflow int in
                    // downLoadFileSize * 100; 250,000 of 1,000,000 bytes gives 25.
                    downLoadFileSize += fileNread;

                    // 更新通知栏进度
                    publishProgress(fileSize > 0 ? (int) (downLoadFileSize * 100L / fileSize) : 0);
                }

                // Closed before the signature check so the archive is fully written. The finally
                // block closes it again, which FileOutputStream tolerates.
                fos.close();
                // A download not signed like the installed app is deleted and reported as an
                // error.
                if (!isSignedAsApp(serviceRef.get(), file)) {
                    file.delete();
                    return null;
                }

                return file.getAbsolutePath();

            } catch (Exception e) {
                // Any failure, including a malformed URL or an IO error, falls through to return
                // null.
                e.printStackTrace();
            } finally {
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
                if (isStream != null) {
                    try {
                        isStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread and delivers the values from publishProgress.
            reportProgress(values);
        }

        protected void reportProgress(Integer... values) {
            super.onProgressUpdate(values);
            UpdateService service = serviceRef.get();
            if (service != null) {
                service.updateProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread with the path from doInBackground, or with null on failure.
            onDownloadFinished(s);
        }

        protected void onDownloadFinished(String s) {
            super.onPostExecute(s);

            // Cleared whether or not the service still exists.
            Prefs.put("key_update_in_progress", false);

            Timber.d("onPostExecute, s:[%s]", s);

            UpdateService service = serviceRef.get();

            if (service != null) {
                if (s != null) {
                    Prefser prefser = new Prefser(service);

                    // Only an UpdateEvent already stored under key_update_ready gets the file
                    // location; none is created here.
                    UpdateEvent update = prefser.get("key_update_ready", UpdateEvent.class, null);

                    if (update != null) {
                        update.fileLocation = s;
                        prefser.put("key_update_ready", update);
                    }

                    Prefs.put("key_update_download_location", s);

                    service.showSuccess(s);
                } else {
                    // A failed download removes any location saved by an earlier success.
                    Prefs.remove("key_update_download_location");

                    service.showError();
                }
            }
        }
    }

    /**
     * Collects the download options and turns them into the start intent; with() rejects a null
     * URL, and setUpdateProgress rejects a step below 1.
     */
    public static class Builder {

        private String downloadUrl;
        private int iconResId = DEFAULT_ICON_RES_ID;
        private int smallIconResId = DEFAULT_ICON_RES_ID;
        private int updateProgress = DEFAULT_UPDATE_PROGRESS;
        private int downloadNotificationFlag;
        private int successNotificationFlag;
        private int errorNotificationFlag;
        private boolean sendBroadcast;
        private String storeDir;

        protected Builder(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public static Builder with(String downloadUrl) {
            if (downloadUrl == null) {
                throw new NullPointerException("downloadUrl == null");
            }
            return new Builder(downloadUrl);
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public int getIconResId() {
            return iconResId;
        }

        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public int getSmallIconResId() {
            return smallIconResId;
        }

        public Builder setSmallIconResId(int smallIconResId) {
            this.smallIconResId = smallIconResId;
            return this;
        }

        public int getUpdateProgress() {
            return updateProgress;
        }

        public Builder setUpdateProgress(int updateProgress) {
            if (updateProgress < 1) {
                throw new IllegalArgumentException("updateProgress < 1");
            }
            this.updateProgress = updateProgress;
            return this;
        }

        public String getStoreDir() {
            return storeDir;
        }

        public Builder setStoreDir(String storeDir) {
            this.storeDir = storeDir;
            return this;
        }

        public int getDownloadNotificationFlag() {
            return downloadNotificationFlag;
        }

        public Builder setDownloadNotificationFlag(int downloadNotificationFlag) {
            this.downloadNotificationFlag = downloadNotificationFlag;
            return this;
        }

        public int getSuccessNotificationFlag() {
            return successNotificationFlag;
        }

        public Builder setSuccessNotificationFlag(int successNotificationFlag) {
            this.successNotificationFlag = successNotificationFlag;
            return this;
        }

        public int getErrorNotificationFlag() {
            return errorNotificationFlag;
        }

        public Builder setErrorNotificationFlag(int errorNotificationFlag) {
            this.errorNotificationFlag = errorNotificationFlag;
            return this;
        }

        public boolean isSendBroadcast() {
            return sendBroadcast;
        }

        public Builder setSendBroadcast(boolean sendBroadcast) {
            this.sendBroadcast = sendBroadcast;
            return this;
        }

        /**
         * Can be called more than once, but a running service ignores every start after its first.
         */
        public Builder start(Context context) {
            if (context == null) {
                throw new NullPointerException("context == null");
            }
            Intent intent = new Intent();
            intent.setClass(context, UpdateService.class);
            intent.putExtra(KEY_DOWNLOAD_URL, downloadUrl);
            // Unset icons are resolved here: the large icon falls back to the app icon, or to 0 if
            // the package lookup fails, and the small icon falls back to the large one.
            if (iconResId == DEFAULT_ICON_RES_ID) {
                iconResId = getDefaultIconResId(context);
            }
            if (smallIconResId == DEFAULT_ICON_RES_ID) {
                smallIconResId = iconResId;
            }
            intent.putExtra(KEY_ICON_RES_ID, iconResId);
            intent.putExtra(KEY_STORE_DIR, storeDir);
            intent.putExtra(KEY_ICON_SMALL_RES_ID, smallIconResId);
            intent.putExtra(KEY_UPDATE_PROGRESS, updateProgress);
            intent.putExtra(KEY_DOWNLOAD_NOTIFICATION_FLAG, downloadNotificationFlag);
            intent.putExtra(KEY_SUCCESS_NOTIFICATION_FLAG, successNotificationFlag);
            intent.putExtra(KEY_ERROR_NOTIFICATION_FLAG, errorNotificationFlag);
            intent.putExtra(KEY_SEND_BROADCAST, sendBroadcast);
            context.startService(intent);
            return this;
        }

        private int getDefaultIconResId(Context context) {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = null;
            try {
                ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return ai == null ? 0 : ai.icon;
        }
    }

    /**
     * Handed out by onBind so a bound client can set the listener, which then gets onStart,
     * onProgress, onSuccess and onError from the service's show and update methods.
     */
    public class LocalBinder extends Binder {
        public void setProgressListener(UpdateProgressListener listener) {
            UpdateService.this.setProgressListener(listener);
        }
    }
}
