/*
 * Owns the single Volley queue, built on OkHttpStack, and sends RequestManager calls through it,
 * answering from the disk cache first when NetworkCacheManager holds a reply. initialize must run
 * once before getInstance, and a second initialize throws. Cache hits go straight to the request's
 * listener on the calling thread without touching the queue; misses are tagged, given a retry
 * policy and queued. It also offers a blocking call, tag-based cancelling, a connectivity check
 * and a status-code probe.
 */
package com.garrinix.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.garrinix.util.DeviceInfo;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NetworkManager {

	public static NetworkManager instance;

	public final RequestQueue requestQueue;

	public NetworkManager(Context context) {
		VolleyLog.DEBUG = false;
		requestQueue = Volley.newRequestQueue(context, new OkHttpStack());
	}

	public static void initialize(Context context) {
		if (instance != null) {
			throw new IllegalStateException("You already called initialize()");
		}
		instance = new NetworkManager(context);
	}

	public static NetworkManager getInstance() {
		if(instance != null) {
			return instance;
		}
		throw new IllegalStateException("Did you call initialize()");
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public void addToPostRequestQueue(final RequestManager requestManager) {
		JSONObject json = null;
		try {
			json = NetworkCacheManager.readCache(requestManager);
		} catch (JSONException e) {}
		SabaPostRequest jsonObjectRequest = new SabaPostRequest(requestManager.getUrl(), requestManager.getPostParams(), requestManager, requestManager, requestManager);
		// On a hit the reply goes through deliverResponse at once, so the RequestManager listener
		// runs before this method returns.
		if (json != null) {
			jsonObjectRequest.deliverResponse(json);
		}else{
			// POST requests are tagged with their request type, so cancelRequests with that type
			// stops them.
			jsonObjectRequest.setTag(requestManager.getRequestType());
			// 15 s first timeout, 2 retries, multiplier 1: Volley doubles the timeout on each
			// retry, giving attempts of 15 s, 30 s and 60 s.
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 1));
			getRequestQueue().add(jsonObjectRequest);
		}
	}
	
	public void addToRequestQueue(final RequestManager requestManager) {
		JSONObject json = null;
		try {
			json = NetworkCacheManager.readCache(requestManager);
		} catch (JSONException e) {}
		try {
			SabaJsonRequest jsonObjectRequest = new SabaJsonRequest(requestManager.getUrl(), null, requestManager, requestManager, requestManager);
			if (json != null) {
				jsonObjectRequest.deliverResponse(json);
			}else{
				// GET requests are tagged with the RequestManager's hashCode, not with the request
				// type.
				jsonObjectRequest.setTag(requestManager.hashCode());
				jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 1));
				getRequestQueue().add(jsonObjectRequest);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancelRequests(Object... tags){
		if(tags != null){
			for(Object tag : tags){
				if(tag != null){
					requestQueue.cancelAll(tag);
				}
			}
		}
	}

	/**
	 * Blocks in future.get until the queue delivers a reply, which Volley does on the main thread,
	 * so this must run off the main thread; a cache hit returns the stored JSONObject without
	 * waiting.
	 */
	public <T> T doRequest(RequestManager requestManager) throws Exception {
		try {
			JSONObject json = NetworkCacheManager.readCache(requestManager);
			if (json != null) {
				return (T) json;
			}
		} catch (JSONException e) {}
		final RequestFuture<T> future = RequestFuture.newFuture();
		SabaJsonRequest jsonObjectRequest = new SabaJsonRequest(requestManager.getUrl(), null, requestManager, future);
		requestQueue.add(jsonObjectRequest);
		T t = future.get();
		if (t != null) {
			return t;
		}
		throw new Exception("null response");
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return (netInfo != null && netInfo.isConnectedOrConnecting());
	}


	/**
	 * Makes a synchronous OkHttp call and returns the HTTP status, or -1 when it fails with an
	 * IOException; the body is closed so the connection is released.
	 */
	public static int getResponseCode(String videoUrl) {
		Timber.d("getResponseCode(), videoUrl:[%s]", videoUrl);
		final OkHttpClient client = new OkHttpClient();

		final Request httpRequest = new Request.Builder()
				.url(videoUrl)
				.addHeader("http.useragent", DeviceInfo.getInstance().getUserAgent())
				.build();
		Response httpResponse;
		try {
			httpResponse = client.newCall(httpRequest).execute();
			Timber.d("getResponseCode(), videoUrl:[%s], httpResponse:[%s]", videoUrl, httpResponse);
			final int code = httpResponse.code();
			httpResponse.body().close();
			return code;
		} catch (IOException e) {
			Timber.d(e, "getResponseCode(), videoUrl:[%s]", videoUrl);
			return -1;
		}
	}
}
