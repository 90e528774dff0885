// Stand-in for ExoPlayer's OkHttp extension (ext.okhttp), which no registry serves at 2.14.2: an
// HttpDataSource.Factory that delegates to the served DefaultHttpDataSourceFactory with the same user
// agent and transfer listener. Requests therefore go through HttpURLConnection, not the given OkHttp client.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;

import okhttp3.Call;

public final class OkHttpDataSourceFactory implements HttpDataSource.Factory {
    private final DefaultHttpDataSourceFactory delegate;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener listener) {
        delegate = new DefaultHttpDataSourceFactory(userAgent, listener);
    }

    @Override
    public HttpDataSource createDataSource() {
        return delegate.createDataSource();
    }

    @Override
    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        return delegate.getDefaultRequestProperties();
    }

    @Override
    public HttpDataSource.Factory setDefaultRequestProperties(Map<String, String> properties) {
        delegate.setDefaultRequestProperties(properties);
        return this;
    }
}
