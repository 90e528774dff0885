/*
 * Turns a JSON push payload into a system notification and then reports a view statistic to the
 * server. Fields are read with optString, so absent keys do not throw, and only unparsable JSON
 * raises JSONException to the caller.
 */
package com.norbevex.gcm;

import androidx.core.content.ContextCompat;

import com.norbevex.R;
import com.norbevex.app.content.AparatIntent;
import com.norbevex.network.RequestType;
import com.norbevex.utils.AparatIntentHandler;
import com.garrinix.app.SabaApp;
import com.garrinix.controller.SabaNotificationBuilder;
import com.garrinix.network.NetworkManager;
import com.garrinix.network.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmService  {
    public static void showNotification(String jsonData) throws JSONException {
        JSONObject jsonObject;

        jsonObject = new JSONObject(jsonData);

        String jsonTitle = jsonObject.optString("title");
        String jsonBody = jsonObject.optString("message");
        String jsonitemid = jsonObject.optString("itemid");
        String jsontype = jsonObject.optString("type");
        String jsonitemtype = jsonObject.optString("itemtype");
        String jsonimage = jsonObject.optString("pic");
        String notifystats = jsonObject.optString("notification_view");
        String jsonClickID = jsonObject.optString("notification_click");

        // The tap intent is resolved from the type, item id, item type and title, and it carries
        // the click id under the notification-click extra.
        SabaNotificationBuilder.showNotification(jsonTitle, jsonBody, jsonimage,
                ContextCompat.getColor(SabaApp.getInstance(), R.color.apptheme_color),
                AparatIntentHandler.INSTANCE
                        .parseIntent(jsontype, jsonitemid,
                                jsonitemtype, jsonTitle)
                        .putExtra(AparatIntent.NOTIFICATION_CLICK, jsonClickID));


        // This is queued only after the notification is shown, so an exception above skips the
        // stat. No listener is attached, so the result of the request is not handled here.
        RequestManager request =
                new RequestManager<>(RequestType.NOTIFICATIONSTAT, notifystats, null);
        NetworkManager.getInstance().addToRequestQueue(request);
    }
}
