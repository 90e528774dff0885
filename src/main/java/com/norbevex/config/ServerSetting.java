package com.norbevex.config;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The one setting that points the app at another server: the system property
 * {@code norbevex.server} (for example {@code http://127.0.0.1:8089}). Every request then keeps its
 * path and query and takes that scheme, host and port. Without the property no URL changes.
 */
public final class ServerSetting {

    public static final String PROPERTY = "norbevex.server";

    public static final Interceptor INTERCEPTOR = chain -> {
        Request request = chain.request();
        return chain.proceed(request.newBuilder().url(rewrite(request.url())).build());
    };

    private ServerSetting() {
    }

    public static HttpUrl rewrite(HttpUrl url) {
        String value = System.getProperty(PROPERTY);
        HttpUrl server = value == null ? null : HttpUrl.parse(value);
        if (server == null) return url;
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    public static String rewrite(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : rewrite(parsed).toString();
    }
}
