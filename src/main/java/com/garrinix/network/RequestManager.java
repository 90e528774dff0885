/*
 * Describes one server call and serves as both Volley listeners for it, forwarding results with
 * its request type to a SabaRequestListener. Its parameter hash is fixed at construction and names
 * the disk cache file, so calls with equal method, type and parameters share one cached reply.
 */
package com.garrinix.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garrinix.util.CodingUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager<T> implements Response.Listener<T>, Response.ErrorListener {

    public final Requestable requestType;
    public final Object[] params;
    public JSONObject postParams;

    public String url;
    public final String requestParamsHash;
    public SabaRequestListener listener;

    public RequestManager(Requestable requestType, SabaRequestListener listener, Object... params){
        this.requestType = requestType;
        this.params = params;
        // The hash covers only method, type and params; a url or postParams set later do not
        // change it.
        this.requestParamsHash = computeRequestParamsHash();
        this.listener = listener;
    }

    public RequestManager(Requestable requestType, String url, SabaRequestListener listener, Object... params){
        this(requestType, listener, params);
        this.url = url;
    }

    private String computeRequestParamsHash() {
        // SHA-1 hex of the request JSON, for example
        // {"method":m,"type":t,"params":["user","token","1.0"]}; any change in the order or value
        // of params gives a different file.
        return CodingUtils.byteArrayToSha1HexDigest(buildRequestJson().toString().getBytes());
    }

    private JSONObject buildRequestJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("method", requestType.getMethodName());
            // Several request types share a method name and parameters (a video's page, related
            // videos and comments), so the type keeps their cached replies apart.
            json.put("type", requestType.getType());
            JSONArray params = new JSONArray();
            for (Object param : this.params) {
                params.put(param);
            }
            json.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getRequestParamsHash() {
        return requestParamsHash;
    }


    public int getCacheTime() {
        return requestType.getCacheTime();
    }

	public String getUrl() {
        // An explicit url wins; otherwise the request type builds one from params.
        return url != null ? url : requestType.getUrl(this.params);
	}


    public void setPostParams(JSONObject postParams) {
        this.postParams = postParams;
    }

    public JSONObject getPostParams() {
        return postParams;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Without a listener the result is dropped.
        if(listener!=null){
            listener.onErrorResponse(requestType, error);
        }
    }

    @Override
    public void onResponse(T response) {
        if(listener!=null){
            listener.onResponse(requestType, response);
        }
    }

    public Requestable getRequestType() {
        return requestType;
    }
}
