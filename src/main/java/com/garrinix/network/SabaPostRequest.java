/*
 * POST counterpart of SabaJsonRequest that sends the JSON body, adds user-agent and cookie
 * headers, accepts only replies keyed by the method name and caches them on disk. It has no login
 * handling, so a login reply fails like any other body.
 */
package com.garrinix.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.garrinix.androidcore.models.entities.SabaCookieManager;
import com.garrinix.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SabaPostRequest extends JsonObjectRequest {

    public RequestFuture future;
    public final RequestManager requestManager;

    public SabaPostRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                    Response.ErrorListener errorListener, RequestManager requestManager) {
        // The method is set explicitly, so a null body still goes out as POST.
        super(Method.POST, url, jsonRequest, listener, errorListener);
        this.requestManager = requestManager;
    }

    public SabaPostRequest(String url, JSONObject jsonRequest, RequestManager requestManager, RequestFuture future) {
        super(Method.POST, url, jsonRequest, null, null);
        this.requestManager = requestManager;
        this.future = future;
    }

    @Override
    public void deliverError(VolleyError error) {
        if (future != null) {
            future.onResponse(error);
        } else {
            super.deliverError(error);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("http.useragent", DeviceInfo.getInstance().getSlashedUserAgent());
        headers.put("UserAgent", DeviceInfo.getInstance().getUserAgent());
        SabaCookieManager.INSTANCE.injectCookie(headers);
        return headers;
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data);
            // Cookies are updated before parsing, so they are kept even when the body is not valid
            // JSON.
            SabaCookieManager.INSTANCE.updateCookie(response.headers);
            jsonString = jsonString.trim();
            JSONObject json = new JSONObject(jsonString);
            // Success needs a top-level key equal to the method name; the null cache entry keeps
            // the reply out of Volley's cache.
            if (json.has(requestManager.getRequestType().getMethodName())) {
                NetworkCacheManager.writeCache(requestManager, json);
                return Response.success(json, null);
            }
            // Any other body, or any exception, becomes a plain VolleyError with no message.
            return Response.error(new VolleyError());
        } catch (Exception e) {
            return Response.error(new VolleyError());
        }
    }

    @Override
    public void deliverResponse(JSONObject response) {
        // NetworkManager calls this directly to hand over a cached reply.
        if (future != null) {
            future.onResponse(response);
        } else {
            super.deliverResponse(response);
        }
    }
}
