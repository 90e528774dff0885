/*
 * Runs file downloads as a started service. Callers use the static helpers, which pack each
 * request into an intent with a string action, and onStartCommand dispatches each action to queue,
 * pause, resume or progress handling. Live downloads sit in an in-memory DownloadQueue, while
 * status, sizes and group totals are stored through FileDownloadDatabase and
 * GroupDownloadDatabase. Queued or paused entries are reloaded from the database on a restart, on
 * a connectivity change and on resume requests. Progress comes back in through onDownloadProgress,
 * which re-enters the service; the service then rebroadcasts it locally for FileStatusReceiver,
 * moves the queue on when a download finishes, and refreshes the foreground notification.
 */
package com.garrinix.service;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrinix.R;
import com.garrinix.app.SabaApp;
import com.garrinix.downloadmanager.core.DownloadStatus;
import com.garrinix.downloadmanager.core.FileDownloader;
import com.garrinix.downloadmanager.db.FileDownloadDatabase;
import com.garrinix.downloadmanager.db.GroupDownloadDatabase;
import com.garrinix.downloadmanager.model.FileDownloadInfo;
import com.garrinix.downloadmanager.model.FileInfo;
import com.garrinix.util.DeviceInfo;
import com.garrinix.util.DownloadQueue;
import com.garrinix.widget.DownloadNotification;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import timber.log.Timber;

public class FileDownloadService extends Service {

    /**
     * Query-parameter keys of the download request URI built by requestDownload, also reused as
     * intent extra keys for the pause and resume actions.
     */
    public static final String EXTRA_FILE_ID = "f";
    public static final String EXTRA_URL = "u";
    public static final String EXTRA_FILE_NAME = "n";
    public static final String EXTRA_REFERRER = "r";
    public static final String EXTRA_GROUP = "g";
    public static final String EXTRA_AUTH_HEADERS = "ah";
    public static final String EXTRA_IS_FLAG = "is";
    public static final String EXTRA_GROUP_SIZE = "gs";
    public static final String EXTRA_FILE_THUMBNAIL_URL = "ftu";
    /**
     * True after startForeground and false after stopForeground; passed, negated, to the
     * notification builder.
     */
    public boolean isForeground = false;
    /**
     * Created in onCreate, so it exists before any onStartCommand call.
     */
    public DownloadQueue downloadQueue;
    public BroadcastReceiver connectivityReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Timber.d("onCreate()");

        downloadQueue = new DownloadQueue();

        // On every connectivity broadcast with the network available, queued and failed downloads
        // are reloaded from the database and the queue is advanced.
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (DeviceInfo.getInstance().isConnectedToNet())
                    resumeFromConnectivity(FileDownloadService.this);
            }
        };
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so it lives exactly as long as the
        // service.
        registerReceiver(connectivityReceiver, filter);
    }

    public static void resumeFromConnectivity(final FileDownloadService service) {
      service.resumeQueuedDownloads();
    }

    @Override
    public void onDestroy() {
        if (connectivityReceiver != null)
            unregisterReceiver(connectivityReceiver);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("onStartCommand(), intent:[%s], startId:[%d]", intent, startId);

        // After a sticky restart the system may deliver a null intent, so pending work is reloaded
        // from the database instead.
        if (intent == null) {
            resumeQueuedDownloads();
        } else {
            String action = intent.getAction();
            Timber.d("action:[%s]", action);

            if (action == null) {
                resumeQueuedDownloads();
            } else if (action.equals("CSSDF")) {
                // All request parameters come from the data URI's query, using the keys that
                // requestDownload and requestGroupDownload append.
                Uri uri = intent.getData();

                Timber.d("gonna ACTION_START_DOWNLOAD_FILE:[%s]", uri);

                String fileId, url, group, fileName, referrer, authHeaders, groupSize, thumbnailUrl;
                boolean isFlag;

                fileId = uri.getQueryParameter(EXTRA_FILE_ID);
                url = uri.getQueryParameter(EXTRA_URL);
                fileName = uri.getQueryParameter(EXTRA_FILE_NAME);
                referrer = uri.getQueryParameter(EXTRA_REFERRER);
                group = uri.getQueryParameter(EXTRA_GROUP);
                authHeaders = uri.getQueryParameter(EXTRA_AUTH_HEADERS);
                // parseBoolean returns false when the parameter is absent.
                isFlag = Boolean.parseBoolean(uri.getQueryParameter(EXTRA_IS_FLAG));
                groupSize = uri.getQueryParameter(EXTRA_GROUP_SIZE);
                thumbnailUrl = uri.getQueryParameter(EXTRA_FILE_THUMBNAIL_URL);

                // Only group requests append the group size, and it is stored before any download
                // starts so that later progress can report against it.
                if (groupSize != null)
                    GroupDownloadDatabase.getInstance().saveGroupInfo(group, Long.parseLong(groupSize));

                // True only when the cached status for this id is SUCCESS; combined with the
                // file-on-disk check below.
                final boolean dbExists = FileDownloadDatabase.getInstance().getFileStatusFromCache(fileId) == DownloadStatus.SUCCESS;
                final boolean fileExists = FileDownloader.fileExistsInDownload(fileId, group, isFlag);

                Timber.d("download file, fileId:[%s], fileName:[%s], downloadedPreviously:[%b], fileExistsInDownload:[%b],  ", fileId, fileName, dbExists, fileExists);

                // An already downloaded file that is still on disk opens in the player instead of
                // downloading again.
                if (dbExists && fileExists) {
                    openPlayer(fileId, authHeaders, group, isFlag, fileName, thumbnailUrl);
                } else if (!downloadQueue.has(fileId)) {
                    int status = FileDownloadDatabase.getInstance().getFileStatusFromCache(fileId);
                    // The cached status is passed in so the downloader starts from the file's
                    // recorded state.
                    FileDownloader downloader = new FileDownloader(fileId, url,
                            fileName, referrer, group, isFlag, FileDownloadInfo.generateHeaders(authHeaders), status, thumbnailUrl);
                    downloadQueue.offer(downloader);

                    // The file is saved and broadcast with the same status before it is started,
                    // so listeners see it in the list even if it waits behind another download.
                    FileDownloadDatabase.getInstance().saveFileInfo(fileId, url, fileName, group, authHeaders, isFlag, 6, thumbnailUrl);
                    sendProgressBroadcast(fileId, group, 0, 0, 6);

                    startNextDownload(fileId);
                } else if (downloadQueue.has(fileId)) {
                    Toast.makeText(SabaApp.getInstance(), R.string.currently_in_download_list, Toast.LENGTH_SHORT).show();
                    openDownloads();
                }
            } else if (action.equals("CSPDF")) {
                String fileId = intent.getStringExtra(EXTRA_FILE_ID);
                String group = intent.getStringExtra(EXTRA_GROUP);

                FileDownloader downloader = downloadQueue.getDownloader(fileId);

                // The database status is updated and broadcast even when no live downloader exists
                // for this id.
                if (downloader != null)
                    downloader.pause();

                FileDownloadDatabase.getInstance().updateFileStatus(fileId, 5);

                sendProgressBroadcast(fileId, group, 0, 0, 5);
            } else if (action.equals("CSPAD")) {
                String group = intent.getStringExtra(EXTRA_GROUP);

                downloadQueue.pauseAll();

                // Only the first id returned is broadcast. A FileStatusReceiver matches on group
                // when one is present, so that single broadcast reaches every receiver of the
                // group.
                Iterator<String> pausedIds = FileDownloadDatabase.getInstance().setAllOngoingsAsPaused().iterator();
                if (pausedIds.hasNext())
                    sendProgressBroadcast(pausedIds.next(), group, 0, 0, 5);

                stopForegroundNotification();
            } else if (action.equals("CSRAD")) {
                String group = intent.getStringExtra(EXTRA_GROUP);
                resumePausedDownloads(group);
            } else if (action.equals("CSODP")) {
                // These extras use the same keys as onDownloadProgress and sendProgressBroadcast.
                final String fileId = intent.getStringExtra("DFI"),
                        group = intent.getStringExtra("DFG");
                final long downloadedSize = intent.getLongExtra("DDS", 0),
                        totalSize = intent.getLongExtra("DDTS", 0);
                final int status = intent.getIntExtra("DSPS", 0);

                final boolean isGroupDownload = !TextUtils.isEmpty(group);

                // A single file's progress is passed through unchanged.
                if (!isGroupDownload)
                    sendProgressBroadcast(fileId, group, downloadedSize, totalSize, status);
                else {
                    // Total for the group is the database's downloaded sum plus what each live
                    // downloader of this group holds. For example, 300 in the database plus 200 in the queue is
                    // sent as 500 out of the stored group size, say 1000.
                    long fileTDS = FileDownloadDatabase.getInstance().getTotalDownloadedSize(group);
                    long groupTS = GroupDownloadDatabase.getInstance().getGroupSize(group);

                    for (FileDownloader d : downloadQueue.getList())
                        if (group.equals(d.getGroup()))
                            fileTDS += d.getDownloadedSize();

                    // Because && binds tighter than ||, the status sent is IN_PROGRESS when this
                    // file is ongoing and its size is below the group size, or when the database
                    // holds any ongoing download; otherwise the raw status is sent. For example, a
                    // file reporting SUCCESS while another file is still ongoing is shown to
                    // listeners as IN_PROGRESS.
                    sendProgressBroadcast(fileId, group, fileTDS, groupTS, downloadedSize < groupTS && DownloadStatus.isOngoing(status) || FileDownloadDatabase.getInstance().hasOngoingDownloads() ? DownloadStatus.IN_PROGRESS : status);
                }

                // Only finishing statuses touch the queue, and only when a live downloader for
                // this id is still present.
                if (DownloadStatus.isFinishing(status)) {
                    final FileDownloader downloader = downloadQueue.getDownloader(fileId);
                    if (downloader != null) {
                        if (status == DownloadStatus.SUCCESS) {
                            downloadQueue.remove(downloader);

                            // The group-finished notification appears only when the queue is empty
                            // and the database marks every file of the group finished.
                            if (isGroupDownload && downloadQueue.isEmpty() && FileDownloadDatabase.getInstance().areAllGroupFilesFinished(group)) {
                                DownloadNotification.showFinishedNotification(downloader);
                            } else if (!isGroupDownload) {
                                // The package is set so the broadcast is delivered only inside
                                // this app. DownloadStatusReceiver reads only the id and name
                                // extras.
                                Intent finishIntent = new Intent();
                                finishIntent.setAction("com.garrinix.downloader.FINISHED");
                                finishIntent.setPackage(SabaApp.getInstance().getPackageName());
                                finishIntent.putExtra("DFI", downloader.getFileId());
                                finishIntent.putExtra("DFN", downloader.getFileName());
                                finishIntent.putExtra("ftu", downloader.getFileThumbnailUrl());
                                sendBroadcast(finishIntent);
                            }

                            // With this file removed, the next queued downloader can start.
                            startNextDownload(null);
                        } else if (status == DownloadStatus.FAILED || status == DownloadStatus.FAILED_NOT_FOUND || status == DownloadStatus.FAILED_STORAGE || status == DownloadStatus.QUEUED || status == DownloadStatus.PAUSED) {
                            // Failed, queued and paused downloaders leave the queue so the next
                            // one can run. A later resume reloads them from the database.
                            downloadQueue.remove(downloader);
                            startNextDownload(fileId);
                        }
                    }
                }

                // Runs after every progress report, so the notification follows the queue's
                // current contents.
                updateForegroundNotification();
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent branch above.
        return START_STICKY;
    }

    private void openPlayer(String fileId, String authHeaders, String group, boolean isFlag, String fileName, String thumb) {
        JSONObject options = new JSONObject();
        // A missing or non-JSON option string leaves an empty object, so optString returns "" and
        // the choice falls through to the group test.
        try {
            options = new JSONObject(authHeaders);
        } catch (Exception ignored) {
        }
        String url;
        // Precedence: the modern player type wins, then an empty group opens single play, and
        // otherwise the whole group opens.
        if (options.optString("player_type").equals("modern")) {
             url = "saba://modernPlay?file_id=" + fileId;
        }else if (TextUtils.isEmpty(group)) {
            url = "saba://play?file_id=" + fileId;
        } else {
            url = "saba://groupPlay?group=" + group;
        }
        // The flag is appended as an extra query parameter on whichever URI was chosen.
        Uri uri = Uri.parse(isFlag ? url + "&is=true" : url);
        Intent localIntent = new Intent("android.intent.action.VIEW", uri);
        localIntent.putExtra("name", fileName);
        localIntent.putExtra("thumb", thumb);
        localIntent.setPackage(SabaApp.getInstance().getPackageName());
        // NEW_TASK is set because the activity is started from a service context.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent);
    }

    private void resumePausedDownloads(String group) {
        ArrayList<FileDownloadInfo> queueList = FileDownloadDatabase.getInstance().getPausedDownloads(group);

        if (!queueList.isEmpty()) {
            // Paused entries for the group are added to the in-memory queue before anything
            // starts, so startNextDownload can peek at them.
            downloadQueue.offerAll(queueList);

            if (isDownloadAllowed()) {
                startNextDownload(null);
            } else {
                for (FileDownloadInfo f : queueList) {
                    startNextDownload(f.getFileId());
                }
            }
        }
    }

    private void resumeQueuedDownloads() {
        // Loads both queued and failed entries, so failed downloads are retried on a restart or
        // when the network returns.
        ArrayList<FileDownloadInfo> queueList = FileDownloadDatabase.getInstance().getQueuedAndFailedDownloads();

        if (!queueList.isEmpty()) {
            downloadQueue.offerAll(queueList);

            if (isDownloadAllowed()) {
                startNextDownload(null);
            } else {
                for (FileDownloadInfo f : queueList) {
                    startNextDownload(f.getFileId());
                }
            }
        }
    }

    private void updateForegroundNotification() {
        ArrayList<String> fNames = new ArrayList<>();
        String group = null;
        boolean isGroup = false;
        long downloadedSize = 0, totalSize = 0;
        boolean hasOnGoingDownload = false;

        // Starts below any real ratio so the first downloader always lands at the front of the
        // name list.
        float maxProgress = -1;

        for (FileDownloader d : downloadQueue.getList()) {
            if (d.getStatus() == DownloadStatus.IN_PROGRESS)
                hasOnGoingDownload = true;

            downloadedSize += d.getDownloadedSize();
            totalSize += d.getSize();

            // Float division means a size of 0 gives NaN or Infinity instead of an exception. NaN
            // never compares greater, so such a name is appended at the end.
            float progress = (float) d.getDownloadedSize() / (float) d.getSize();
            // Each new maximum is inserted at the front, so index 0 holds the file with the
            // highest ratio. For example, ratios 0.2, 0.5 and 0.3 give the order B, A, C.
            if (progress > maxProgress) {
                fNames.add(0, d.getFileName());
                maxProgress = progress;
            } else {
                fNames.add(d.getFileName());
            }

            // Both values come from the last downloader in the list.
            isGroup = !TextUtils.isEmpty(d.getGroup());
            group = d.getGroup();
        }

        // For a group, only the leading name is shown. The total becomes the stored group size,
        // and the downloaded size adds the database's saved sum to the live downloaders' bytes.
        if (isGroup) {
            String fName = fNames.get(0);
            fNames.clear();
            fNames.add(fName);

            downloadedSize += FileDownloadDatabase.getInstance().getTotalDownloadedSize(group);
            totalSize = GroupDownloadDatabase.getInstance().getGroupSize(group);
        }

        // An empty queue or an unknown total leaves 0 here, which drops the foreground state
        // instead of showing an empty notification.
        if (totalSize > 0) {
            startForegroundNotification(1, DownloadNotification.INSTANCE.createDownloadNotification(fNames, downloadedSize, totalSize, !isForeground, hasOnGoingDownload));
        } else {
            stopForegroundNotification();
        }
    }

    private void startForegroundNotification(int id, Notification notification) {
        startForeground(id, notification);
        isForeground = true;
    }

    private void stopForegroundNotification() {
        stopForeground(true);
        isForeground = false;
    }

    private void startNextDownload(String fileId) {
        if (isDownloadAllowed()) {
            // Only one download runs at a time; a new start is skipped while any downloader in the
            // queue is ongoing.
            if (!downloadQueue.hasOngoingDownload()) {
                FileDownloader fd = downloadQueue.peek();

                // The head of the queue is started, and an empty queue ends the foreground
                // notification.
                if (fd != null)
                    startDownload(fd);
                else
                    stopForegroundNotification();
            }
        } else {
            FileDownloader fd;
            if (fileId != null)
                fd = downloadQueue.getDownloader(fileId);
            else
                fd = downloadQueue.peek();

            if (fd != null)
                startDownload(fd);
            else if (downloadQueue.isEmpty())
                stopForegroundNotification();
        }
    }

    private void startDownload(final FileDownloader fd) {
        // With no network the downloader stays in the queue unstarted; the connectivity receiver
        // later reloads queued work once the network is available.
        if (!DeviceInfo.getInstance().isConnectedToNet()) {
            stopForegroundNotification();
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
        } else {
            fd.start();
            updateForegroundNotification();
        }
    }

    private boolean isDownloadAllowed() {
        return true;
    }

    /**
     * Sends the progress to the service as a CSODP intent, where onStartCommand rebroadcasts it
     * and advances the queue.
     */
    public static void onDownloadProgress(String fileId, long downloadedSize,
                                          long totalSize, String group, int status) {
        final Application app = SabaApp.getInstance();
        Intent intent = new Intent(app, FileDownloadService.class);
        intent.setAction("CSODP");
        intent.putExtra("DFI", fileId);
        intent.putExtra("DDS", downloadedSize);
        intent.putExtra("DDTS", totalSize);
        intent.putExtra("DFG", group);
        intent.putExtra("DSPS", status);

        app.startService(intent);
    }

    /**
     * Handled as CSPAD: every live downloader is paused and every ongoing database entry is marked
     * paused.
     */
    public static void pauseAllDownloads(String group) {
        final Application app = SabaApp.getInstance();
        Intent intent = new Intent(app, FileDownloadService.class);
        intent.setAction("CSPAD");
        intent.putExtra(EXTRA_GROUP, group);

        app.startService(intent);
    }

    /**
     * Handled as CSPDF using the file id and group from the given info.
     */
    public static void pauseDownload(final FileInfo info) {
        final Application app = SabaApp.getInstance();
        Intent intent = new Intent(app, FileDownloadService.class);
        intent.setAction("CSPDF");
        intent.putExtra(EXTRA_FILE_ID, info.getFileId());
        intent.putExtra(EXTRA_GROUP, info.getFileGroup());

        app.startService(intent);
    }

    /**
     * Values are joined into the URI without encoding and read back with getQueryParameter in
     * onStartCommand. Only the first element of isFlag is read; an empty varargs means no flag.
     */
    public static void requestDownload(final String id, final String url,
                                       final String fileName, final String options, final String referrer, String thumbnailUrl, boolean... isFlag) {
        final Application app = SabaApp.getInstance();
        Intent intent = new Intent(app, FileDownloadService.class);
        intent.setAction("CSSDF");

        // The group and group size are left out, so the request is handled as a single-file
        // download.
        String uri = "saba://download?f=" + id + "&u=" + url +
                "&n=" + fileName + "&r=" + referrer + "&ftu=" + thumbnailUrl;

        if (!TextUtils.isEmpty(options))
            uri += "&ah=" + options;

        uri = isFlag.length > 0 && isFlag[0] ? uri + "&is=true" : uri;

        intent.setData(Uri.parse(uri));

        app.startService(intent);
    }

    public static void requestGroupDownload(final String id, final String url,
                                            final String fileName, final String group, final String options, final long size, final String referrer, String thumbnailUrl, boolean... isFlag) {
        final Application app = SabaApp.getInstance();
        Intent intent = new Intent(app, FileDownloadService.class);
        intent.setAction("CSSDF");

        // The group size is always appended, so the request stores the group's total before
        // downloading. The group itself is appended only when it is non-empty.
        String uri = "saba://download?f=" + id + "&u=" + url +
                "&n=" + fileName + "&r=" + referrer + "&gs=" + size + "&ftu=" + thumbnailUrl;

        if (!TextUtils.isEmpty(group))
            uri += "&g=" + group;
        if (!TextUtils.isEmpty(options))
            uri += "&ah=" + options;

        uri = isFlag.length > 0 && isFlag[0] ? uri + "&is=true" : uri;

        intent.setData(Uri.parse(uri));

        app.startService(intent);
    }

    /**
     * Handled as CSRAD: paused entries of the named group are reloaded from the database and the
     * queue is advanced.
     */
    public static void resumeAllDownloads(String groupName) {
        final Application app = SabaApp.getInstance();
        Intent intent = new Intent(app, FileDownloadService.class);
        intent.setAction("CSRAD");
        intent.putExtra(EXTRA_GROUP, groupName);

        app.startService(intent);
    }

    /**
     * The local CSDP broadcast that FileStatusReceiver listens for; its extra keys match the ones
     * that receiver reads.
     */
    public static void sendProgressBroadcast(final String fileId, final String group,
                                              final long downloadedSize, final long totalSize, final int status) {
        Intent i = new Intent();
        i.setAction("CSDP");
        i.putExtra("DFI", fileId);
        i.putExtra("DFG", group);
        i.putExtra("DDS", downloadedSize);
        i.putExtra("DDTS", totalSize);
        i.putExtra("DSPS", status);

        LocalBroadcastManager.getInstance(SabaApp.getInstance())
                .sendBroadcast(i);
    }

    private void openDownloads() {
        // Opened when a requested file is already in the download queue.
        final Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("saba://downloads"));
        localIntent.setPackage(SabaApp.getInstance().getPackageName());
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent);
    }
}
