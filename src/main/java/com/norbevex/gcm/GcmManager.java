/*
 * Static helpers for push registration: one broadcasts progress text to in-app receivers, and the
 * other queues a request that sends the registration id with the signed-in user's name and token.
 */
package com.norbevex.gcm;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.norbevex.model.User;
import com.norbevex.network.RequestType;
import com.crashlytics.android.Crashlytics;
import com.garrinix.network.LogRequestListener;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.RequestManager;
import com.garrinix.network.Requestable;

/**
 *         <p/>此类提供注册 GCM 的相关方法
 */
public final class GcmManager {

    // 必须: 向GCM服务器申请的SenderID
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    // GCM 相关信息输入Log日誌时的Tag名
    public static final String GCM_TAG = "GCM";

    /**
     * <p/>通过广播发送 GCM 处理过程的讯息
     */
    public static void displayMessage(Context context, String message) {
        // Receivers must listen for this exact action string and read the message from the extra
        // key set below.
        Intent intent = new Intent("ictgr");
        intent.putExtra("ictegm", message);
        context.sendBroadcast(intent);
    }

    /**
     * 注册成功后，向服务器注册使用者数据。
     */
    public static void register(final Context context, String registrationId) {

        // These stay empty when no user is signed in, so a device without a user still registers,
        // with a blank name and token.
        String name = "";
        String token = "";

        if (User.IsSignedIn()) {
            name = User.getCurrentUser().getUserName();
            token = User.getCurrentUser().getTokan();
        }

        RequestManager request = new RequestManager<>(RequestType.GCM_REGISTER, new LogRequestListener() {
            @Override
            public void onErrorResponse(Requestable requestable, VolleyError error) {
                // Calls the parent handler first to keep its behavior, then records a marker
                // string and the error in Crashlytics.
                super.onErrorResponse(requestable, error);

                Crashlytics.setString("GCM_REGISTER", " onErrorResponse()");
                Crashlytics.logException(error);
            }
        }, registrationId, name, token);
        // The request runs on the shared queue, so register returns before the server replies.
        NetworkManager.getInstance().addToRequestQueue(request);

    }
}
