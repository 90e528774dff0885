/*
 * Volley HTTP stack that opens each connection through OkHttp instead of the platform
 * HttpURLConnection, keeping HurlStack's request and response handling on top.
 */
package com.garrinix.network;

import com.android.volley.toolbox.HurlStack;
import com.norbevex.config.ServerSetting;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

public class OkHttpStack extends HurlStack {

    public final OkHttpClient client;

    public OkHttpStack() {
        this(new OkHttpClient());
    }

    public OkHttpStack(OkHttpClient client) {
        // A client is required; null fails here rather than on the first request.
        if (client == null) {
            throw new NullPointerException("Client must not be null.");
        }
        this.client = client;
    }

    @Override public HttpURLConnection createConnection(URL url) throws IOException {
        // A new factory per connection still shares the one client passed in.
        final OkUrlFactory okUrlFactory = new OkUrlFactory(client);
        // OkUrlFactory drops the client's interceptors, so the server setting is applied to the URL here.
        return okUrlFactory.open(new URL(ServerSetting.rewrite(url.toString())));
    }
}
