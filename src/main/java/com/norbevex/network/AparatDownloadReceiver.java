/*
 * Reacts to a finished download by posting a notification with the video title. Then, for a
 * signed-in user, it reports the download to the server in two chained requests. The first,
 * VIDEO_OFFACT, fetches offline-action data for the video id taken from the file name. Gson parses
 * that response, and its download_alert value feeds a second, DOWNLOAD_FINISH request. Both
 * requests go through the shared NetworkManager queue, and neither reports errors to the user.
 */
package com.norbevex.network;

import com.android.volley.VolleyError;
import com.norbevex.R;
import com.norbevex.model.User;
import com.norbevex.model.server.VideoOffactResponse;
import com.google.gson.Gson;
import com.garrinix.app.SabaApp;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.RequestManager;
import com.garrinix.network.Requestable;
import com.garrinix.network.SabaRequestListener;
import com.garrinix.receiver.DownloadStatusReceiver;
import com.garrinix.widget.DownloadNotification;

public class AparatDownloadReceiver extends DownloadStatusReceiver {

    /**
     * The notification is posted before the report, so the user is told even when nobody is signed
     * in or the report never reaches the server.
     */
    @Override
    public void onDownloadFinished(String fileName, String title) {
        String message = SabaApp.getInstance().getString(R.string.video_download_finished, title);
        DownloadNotification.showFinishedNotification(message);
        reportDownloadFinished(fileName);
    }

    private void reportDownloadFinished(String fileName) {
        // Downloads are named uid_profile.mp4, so "abc12_720p.mp4" gives the video id "abc12".
        String videoId = fileName.substring(0, fileName.indexOf("_"));
        // Anonymous users get only the notification, since both server calls need the user name
        // and token read below.
        if (!User.IsSignedIn()) return;
        String currentUser = User.getCurrentUser().getUserName();
        String tokan = User.getCurrentUser().getTokan();
        SabaRequestListener listener = new SabaRequestListener() {
            @Override
            public void onResponse(Requestable requestable, Object response) {
                try {
                    // A response that fails to parse, or lacks the videooffact object, throws here
                    // and lands in the catch below, so the second request is never queued.
                    VideoOffactResponse listResponse = new Gson().fromJson(response.toString(),
                            VideoOffactResponse.class);
                    // The follow-up request carries only the download_alert value, and its
                    // listener ignores both the result and any error.
                    RequestManager<Object> downloadManager = new RequestManager<>(
                            RequestType.DOWNLOAD_FINISH,
                            listResponse.videooffact.getDownload_alert(),
                            new SabaRequestListener() {
                                @Override
                                public void onResponse(Requestable requestable, Object response) {

                                }

                                @Override
                                public void onErrorResponse(Requestable requestable, VolleyError error) {
                                }

                                @Override
                                public Integer[] getRequestTags() {
                                    return new Integer[0];
                                }
                            }
                    );

                    NetworkManager.getInstance().addToRequestQueue(downloadManager);

                } catch (Exception e) {
                    // Ignored
                }
            }

            @Override
            public void onErrorResponse(Requestable requestable, VolleyError error) {
            }

            @Override
            public Integer[] getRequestTags() {
                return new Integer[0];
            }
        };

        // The video id and the signed-in user's name and token go to RequestManager with
        // VIDEO_OFFACT.
        RequestManager<Object> requestManager = new RequestManager<Object>(RequestType.VIDEO_OFFACT, listener, videoId, currentUser, tokan);
        NetworkManager.getInstance().addToRequestQueue(requestManager);
    }
}
